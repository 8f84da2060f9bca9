package co.classplus.app.data.model.wellenia;

import com.google.gson.annotations.SerializedName;

/**
 * A card's call to action: its text and the link it opens.
 */
public class CTAModel {

  @SerializedName("text")
  private String text;

  @SerializedName("deeplink")
  private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplink;

  public String getText() {
    return text;
  }

  public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
    return deeplink;
  }
}
