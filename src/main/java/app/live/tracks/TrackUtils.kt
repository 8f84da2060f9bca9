/*
 * Answers one question about ExoPlayer's mapped track info: is a renderer a video renderer with at
 * least one track group? An audio renderer or an empty one gives false.
 */
package app.live.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

object TrackUtils {
    /** A renderer whose tracks the viewer may choose among: a video renderer with tracks. */
    @JvmStatic
    fun isRendererSupported(info: MappingTrackSelector.MappedTrackInfo, rendererIndex: Int): Boolean =
        info.getTrackGroups(rendererIndex).length > 0 && info.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO
}
