/*
 * Gson-bound body with three nullable strings: heading, sub-heading and message icon. Setters let
 * code also fill or change them.
 */
package co.classplus.app.data.model.callnhelp;

import com.google.gson.annotations.SerializedName;

public class CallbackRequestData {

  @SerializedName("headingText")
  private String headingText;

  @SerializedName("subHeadingText")
  private String subHeadingText;

  /**
   * Kept as the raw string received. Nothing here loads or checks it.
   */
  @SerializedName("messageIcon")
  private String messageIcon;

  public String getHeadingText() {
    return headingText;
  }

  public void setHeadingText(String headingText) {
    this.headingText = headingText;
  }

  public String getSubHeadingText() {
    return subHeadingText;
  }

  public void setSubHeadingText(String subHeadingText) {
    this.subHeadingText = subHeadingText;
  }

  public String getMessageIcon() {
    return messageIcon;
  }

  public void setMessageIcon(String messageIcon) {
    this.messageIcon = messageIcon;
  }
}
