/*
 * DialogFragment that shows one ExoPlayer TrackSelectionView per renderer chosen in create and
 * reads their state back on request. create keeps the indices of renderers that have track groups
 * of video, audio or text type. onCreateDialog seeds each view from the DefaultTrackSelector
 * parameters, or from the views of an earlier onCreateDialog. The caller's OK listener then reads
 * the choices by renderer index. rendererIndices and views are parallel lists: position i in views
 * shows renderer rendererIndices.get(i).
 */
package app.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dialog that picks the tracks of a download: one track list per video, audio or text renderer
 * that has tracks. OK reports through the click listener, closing through the dismiss listener.
 */
public class TrackUtils extends DialogFragment {

    public static final String TAG = "TrackSelectionDialog";

    private int titleId;
    private MappingTrackSelector.MappedTrackInfo trackInfo;
    private DefaultTrackSelector.Parameters parameters;
    private boolean allowAdaptive;
    private boolean allowMultipleOverrides;
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private final List<Integer> rendererIndices = new ArrayList<>();
    private final List<TrackSelectionView> views = new ArrayList<>();

    /**
     * Lets a caller skip the dialog when no renderer would get a list, using the same test as
     * create.
     */
    public static boolean hasContent(MappingTrackSelector.MappedTrackInfo trackInfo) {
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            if (showTabForRenderer(trackInfo, i)) return true;
        }
        return false;
    }

    private static boolean showTabForRenderer(MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex) {
        // A renderer with no track groups is skipped even when its type would qualify.
        if (trackInfo.getTrackGroups(rendererIndex).length == 0) return false;
        int type = trackInfo.getRendererType(rendererIndex);
        return type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT;
    }

    public static TrackUtils create(int titleId, MappingTrackSelector.MappedTrackInfo trackInfo,
                                    DefaultTrackSelector.Parameters parameters, boolean allowAdaptive,
                                    boolean allowMultipleOverrides, DialogInterface.OnClickListener onClickListener,
                                    DialogInterface.OnDismissListener onDismissListener) {
        TrackUtils dialog = new TrackUtils();
        // The arguments live only in fields, not in a Bundle, so the retained instance is what
        // keeps them, listeners included, when the activity is recreated.
        dialog.setRetainInstance(true);
        dialog.titleId = titleId;
        dialog.trackInfo = trackInfo;
        dialog.parameters = parameters;
        dialog.allowAdaptive = allowAdaptive;
        dialog.allowMultipleOverrides = allowMultipleOverrides;
        dialog.onClickListener = onClickListener;
        dialog.onDismissListener = onDismissListener;
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            if (showTabForRenderer(trackInfo, i)) dialog.rendererIndices.add(i);
        }
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Views from an earlier call are copied before clearing, so a recreated dialog keeps the
        // user's unconfirmed choices. With rendererIndices [1, 2], the second call seeds its two
        // new views from the two old ones by position instead of from parameters.
        List<TrackSelectionView> previous = new ArrayList<>(views);
        views.clear();
        for (int rendererIndex : rendererIndices) {
            TrackSelectionView view = new TrackSelectionView(requireContext());
            view.setAllowAdaptiveSelections(allowAdaptive);
            view.setAllowMultipleOverrides(allowMultipleOverrides);
            DefaultTrackSelector.SelectionOverride override =
                    parameters.getSelectionOverride(rendererIndex, trackInfo.getTrackGroups(rendererIndex));
            TrackSelectionView old = views.size() < previous.size() ? previous.get(views.size()) : null;
            boolean disabled = old != null ? old.getIsDisabled() : parameters.getRendererDisabled(rendererIndex);
            // A null override, meaning none is set for this renderer, starts the view with an
            // empty list.
            List<DefaultTrackSelector.SelectionOverride> initial = old != null ? old.getOverrides()
                    : override == null ? Collections.emptyList() : Collections.singletonList(override);
            // The change listener does nothing; choices stay in the views until isDisabled and
            // getOverrides read them.
            view.init(trackInfo, rendererIndex, disabled, initial, null,
                    (isDisabled, overrides) -> { });
            content.addView(view);
            views.add(view);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(titleId)
                .setView(content)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss listener is optional and runs on every close, after OK as well as after
        // Cancel.
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    public boolean isDisabled(int rendererIndex) {
        // Maps a renderer index to its view position. A renderer outside rendererIndices gives -1,
        // and before onCreateDialog views is empty; both cases answer false. With rendererIndices
        // [0, 2], isDisabled(2) reads views.get(1).
        int at = rendererIndices.indexOf(rendererIndex);
        return at >= 0 && at < views.size() && views.get(at).getIsDisabled();
    }

    public List<DefaultTrackSelector.SelectionOverride> getOverrides(int rendererIndex) {
        int at = rendererIndices.indexOf(rendererIndex);
        // Same lookup as isDisabled; an unknown renderer or a missing view yields an empty list.
        return at >= 0 && at < views.size() ? views.get(at).getOverrides() : Collections.emptyList();
    }
}
