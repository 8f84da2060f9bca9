/*
 * Gson fills this model from one JSON section with a title, a view-all call to action and a list
 * of content items; it has only getters, so values stay as parsed.
 */
package co.classplus.app.data.model.wellenia.inlineVideo;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of videos played inline.
 */
public class InlineVideoModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  @SerializedName("contents")
  private java.util.ArrayList<co.classplus.app.data.model.videostore.content.ContentBaseModel> contents;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  /**
   * Null, not an empty list, when the JSON has no contents key, because Gson leaves an absent
   * field unset.
   */
  public java.util.ArrayList<co.classplus.app.data.model.videostore.content.ContentBaseModel> getContents() {
    return contents;
  }
}
