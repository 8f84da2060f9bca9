/*
 * Mutable Gson model of a tappable card: an icon, a text, its colour and a DeeplinkModel for where
 * the tap leads.
 */
package co.classplus.app.data.model.peerchallenge;

import com.google.gson.annotations.SerializedName;
import co.classplus.app.data.model.common.deeplink.DeeplinkModel;

/** The card under a student's tests that leads to the challenges. */
public class FooterCard {

  @SerializedName("leftIcon")
  private String leftIcon;

  @SerializedName("text")
  private String text;

  /**
   * The colour stays the raw string from the JSON; this class does not parse it.
   */
  @SerializedName("textColor")
  private String textColor;

  /**
   * Null when the JSON has no "deeplink", so callers must check before using it.
   */
  @SerializedName("deeplink")
  private DeeplinkModel deeplink;

  public String getLeftIcon() {
    return leftIcon;
  }

  public void setLeftIcon(String leftIcon) {
    this.leftIcon = leftIcon;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getTextColor() {
    return textColor;
  }

  public void setTextColor(String textColor) {
    this.textColor = textColor;
  }

  public DeeplinkModel getDeeplink() {
    return deeplink;
  }

  public void setDeeplink(DeeplinkModel deeplink) {
    this.deeplink = deeplink;
  }

}
