/*
 * Gson model of the small labelled emblem reused by cards, listing footers, the share card and the
 * fixed footer. It holds optional strings plus a DeeplinkModel.
 */
package co.classplus.app.data.model.wellenia;

import com.google.gson.annotations.SerializedName;

/**
 * An emblem on a card: a small label with its colours, an icon and a link.
 */
public class EmblemModel {

  @SerializedName("text")
  private String text;

  /**
   * color and bgColor are kept as the raw strings sent; nothing here parses them.
   */
  @SerializedName("color")
  private String color;

  @SerializedName("bgColor")
  private String bgColor;

  @SerializedName("icon")
  private String icon;

  @SerializedName("deeplink")
  private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplink;

  public String getText() {
    return text;
  }

  public String getColor() {
    return color;
  }

  public String getBgColor() {
    return bgColor;
  }

  public String getIcon() {
    return icon;
  }

  public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
    return deeplink;
  }
}
