/*
 * Gson model of one text chip: its heading, a colour string and a DeeplinkModel, each null when
 * absent.
 */
package co.classplus.app.data.model.wellenia.StaggeredText;

import com.google.gson.annotations.SerializedName;

/**
 * One text chip and its link.
 */
public class StaggeredTextItemModel {

  @SerializedName("heading")
  private String heading;

  /**
   * Kept as the raw string sent; nothing here parses the colour.
   */
  @SerializedName("color")
  private String color;

  @SerializedName("deeplink")
  private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplink;

  public String getHeading() {
    return heading;
  }

  public String getColor() {
    return color;
  }

  public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
    return deeplink;
  }
}
