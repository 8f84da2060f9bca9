/*
 * One help video from the org's settings: its URL, title, type and button label, all plain
 * strings. The setters let the app fill or change them after parsing.
 */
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

  /**
   * The type is kept as the server's string. No value is checked here.
   */
  @SerializedName("type")
  private String type;

  /**
   * The label for the button that opens the video.
   */
  @SerializedName("buttonText")
  private String buttonText;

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

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getButtonText() {
    return buttonText;
  }

  public void setButtonText(String buttonText) {
    this.buttonText = buttonText;
  }
}
