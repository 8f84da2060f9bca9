/*
 * One video template, or one of the user's own videos, as Gson reads it. It has getters only, so
 * it stays as parsed, and it is Serializable, so it can be passed in an Intent or Bundle.
 */
package co.classplus.app.data.model.grow.videos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A video template, or one of the user's videos made from one.
 */
public class VideoTemplate implements Serializable {

  @SerializedName("id")
  private int id;

  @SerializedName("name")
  private String name;

  @SerializedName("thumbnail")
  private String thumbnail;

  /**
   * Kept as the raw string the server sent. Nothing here checks or parses it.
   */
  @SerializedName("videoUrl")
  private String videoUrl;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public String getVideoUrl() {
    return videoUrl;
  }
}
