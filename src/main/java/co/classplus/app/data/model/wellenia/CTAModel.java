/*
 * Gson model of a call to action shared by carousels, cards, banners and listings. Unlike most
 * models here it has a setter on every field, so code can build or change one after parsing. Its
 * target is a DeeplinkModel. An optional CreditsExhaustedPrompt carries a title, a message and a
 * button text.
 */
package co.classplus.app.data.model.wellenia;

import co.classplus.app.data.model.common.deeplink.DeeplinkModel;
import com.google.gson.annotations.SerializedName;

/** A call to action: its text and where it leads. */
public class CTAModel {

  @SerializedName("text")
  private String text;

  @SerializedName("textColor")
  private String textColor;

  @SerializedName("deeplink")
  private DeeplinkModel deeplink;

  /**
   * A boxed Integer, so it is null when the key is absent; callers must check for null before
   * unboxing it.
   */
  @SerializedName("isExistingSession")
  private Integer isExistingSession;

  /**
   * Null unless the JSON includes the prompt object.
   */
  @SerializedName("creditsExhaustedPrompt")
  private CreditsExhaustedPrompt creditsExhaustedPrompt;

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

  public Integer getIsExistingSession() {
    return isExistingSession;
  }

  public void setIsExistingSession(Integer isExistingSession) {
    this.isExistingSession = isExistingSession;
  }

  public CreditsExhaustedPrompt getCreditsExhaustedPrompt() {
    return creditsExhaustedPrompt;
  }

  public void setCreditsExhaustedPrompt(CreditsExhaustedPrompt creditsExhaustedPrompt) {
    this.creditsExhaustedPrompt = creditsExhaustedPrompt;
  }


  /**
   * Plain Gson holder of three texts with setters. No key is required, so each getter may return
   * null.
   */
  public static class CreditsExhaustedPrompt {

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("buttonText")
    private String buttonText;

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public String getButtonText() {
      return buttonText;
    }

    public void setButtonText(String buttonText) {
      this.buttonText = buttonText;
    }

  }

}
