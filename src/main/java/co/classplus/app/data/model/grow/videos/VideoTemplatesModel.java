/*
 * One page of video templates, as Gson reads it from the data array, plus a paging flag that the
 * caller sets after parsing.
 */
package co.classplus.app.data.model.grow.videos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.classplus.app.data.model.base.BaseResponseModel;

/**
 * One page of the video templates of a category, or the user's videos.
 */
public class VideoTemplatesModel extends BaseResponseModel {

  /**
   * Null when the reply has no data key.
   */
  @SerializedName("data")
  private ArrayList<VideoTemplate> videoTemplates;

  /** Whether the page replaces the shown templates (a first page) or is appended to them. */
  private transient boolean toClear;

  public ArrayList<VideoTemplate> getVideoTemplates() {
    return videoTemplates;
  }

  public boolean getToClear() {
    return toClear;
  }

  /**
   * Gson skips this transient flag, so it is false until the caller sets it on each parsed page.
   */
  public void setToClear(boolean toClear) {
    this.toClear = toClear;
  }
}
