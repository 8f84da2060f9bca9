package co.classplus.app.data.model.notices.history;

import com.google.gson.annotations.SerializedName;

/**
 * A file uploaded to the backend, by the link it is served at.
 */
public class Attachment {

  @SerializedName("url")
  private String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
