/*
 * Gson reads url and height from the JSON; setHeight is the only setter, so height can be replaced
 * after parsing while url stays as parsed.
 */
package co.classplus.app.data.model.wellenia.webview;

import com.google.gson.annotations.SerializedName;

/**
 * A card that shows a web page; height is what the page measured.
 */
public class WebViewModel {

  @SerializedName("url")
  private String url;

  @SerializedName("height")
  private Integer height;

  public String getUrl() {
    return url;
  }

  public Integer getHeight() {
    return height;
  }

  public void setHeight(Integer height) {
    this.height = height;
  }
}
