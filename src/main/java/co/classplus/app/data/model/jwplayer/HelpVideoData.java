package co.classplus.app.data.model.jwplayer;

import com.google.gson.annotations.SerializedName;

/**
 * A help video of the org.
 */
public class HelpVideoData {

  @SerializedName("url")
  private String url;

  @SerializedName("title")
  private String title;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
