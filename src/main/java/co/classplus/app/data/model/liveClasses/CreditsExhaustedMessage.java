/*
 * Holds the server's warning text and the colours to draw it in. It is Serializable so that it can
 * be passed in an Intent or Bundle.
 */
package co.classplus.app.data.model.liveClasses;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The warning that the org has no live class credits left. */
public class CreditsExhaustedMessage implements Serializable {

  @SerializedName("text")
  private String text;

  /**
   * Both colours are strings as sent. Their format is not checked here, so a parse done by the
   * reader fails on a bad value.
   */
  @SerializedName("textColor")
  private String textColor;

  @SerializedName("bgColor")
  private String bgColor;

  public String getText() {
    return text;
  }

  /**
   * Setters let callers replace any part after parsing.
   */
  public void setText(String text) {
    this.text = text;
  }

  public String getTextColor() {
    return textColor;
  }

  public void setTextColor(String textColor) {
    this.textColor = textColor;
  }

  public String getBgColor() {
    return bgColor;
  }

  public void setBgColor(String bgColor) {
    this.bgColor = bgColor;
  }

}
