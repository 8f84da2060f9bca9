/*
 * An in-memory list item, not a JSON model. It pairs what the list shows (label, trackLabel,
 * bitrate) with what applying the choice needs: a renderer index and a DefaultTrackSelector
 * SelectionOverride. All fields are final and set in the constructor.
 */
package co.classplus.app.data.model.antmedia;

import android.text.SpannableStringBuilder;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** A video track of the live stream the viewer may pick, with the label the list shows. */
public class VideoQuality {

  private final String trackLabel;
  private final int rendererIndex;
  /**
   * DefaultTrackSelector's setSelectionOverride takes an override like this together with a
   * renderer index and that renderer's track groups.
   */
  private final DefaultTrackSelector.SelectionOverride selectionOverride;
  private final int type;
  /**
   * The builder is stored as passed, so later edits to it show here as well.
   */
  private final SpannableStringBuilder label;
  private final String bitrate;

  public VideoQuality(String trackLabel, int rendererIndex,
      DefaultTrackSelector.SelectionOverride selectionOverride, int type,
      SpannableStringBuilder label, String bitrate) {
    this.trackLabel = trackLabel;
    this.rendererIndex = rendererIndex;
    this.selectionOverride = selectionOverride;
    this.type = type;
    this.label = label;
    this.bitrate = bitrate;
  }

  public String getTrackLabel() {
    return trackLabel;
  }

  public int getRendererIndex() {
    return rendererIndex;
  }

  public DefaultTrackSelector.SelectionOverride getSelectionOverride() {
    return selectionOverride;
  }

  public int getType() {
    return type;
  }

  public SpannableStringBuilder getLabel() {
    return label;
  }

  public String getBitrate() {
    return bitrate;
  }
}
