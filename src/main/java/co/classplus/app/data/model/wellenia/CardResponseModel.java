/*
 * Gson model reused by several carousels for each card. Every field is optional and comes back
 * null when its key is absent. Two image fields are read from separate keys. The card holds both a
 * CTAModel and its own DeeplinkModel. Footers use the nested Footer type, and four EmblemModel
 * slots are kept as separate keys rather than as a list.
 */
package co.classplus.app.data.model.wellenia;

import com.google.gson.annotations.SerializedName;

/**
 * One card of a carousel: texts, image, colours, emblems and its link.
 */
public class CardResponseModel {

  @SerializedName("heading")
  private String heading;

  @SerializedName("subHeading")
  private String subHeading;

  @SerializedName("imageUrl")
  private String imageUrl;

  /**
   * Read from the key image, separate from imageUrl above; both may be set, or either may be null.
   */
  @SerializedName("image")
  private String image;

  @SerializedName("color")
  private String color;

  @SerializedName("cta")
  private co.classplus.app.data.model.wellenia.CTAModel cta;

  @SerializedName("deeplink")
  private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplink;

  @SerializedName("footer1")
  private co.classplus.app.data.model.wellenia.CardResponseModel.Footer footer1;

  @SerializedName("footer2")
  private co.classplus.app.data.model.wellenia.CardResponseModel.Footer footer2;

  /**
   * emblem and emblem1 to emblem3 are distinct JSON keys, each parsed on its own. An absent one
   * stays null, so any subset may be present.
   */
  @SerializedName("emblem")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem;

  @SerializedName("emblem1")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem1;

  @SerializedName("emblem2")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem2;

  @SerializedName("emblem3")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem3;

  /**
   * A colour string kept exactly as sent; nothing here parses it.
   */
  @SerializedName("emblemBgColor")
  private String emblemBgColor;

  public String getHeading() {
    return heading;
  }

  public String getSubHeading() {
    return subHeading;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getImage() {
    return image;
  }

  public String getColor() {
    return color;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getCta() {
    return cta;
  }

  public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
    return deeplink;
  }

  public co.classplus.app.data.model.wellenia.CardResponseModel.Footer getFooter1() {
    return footer1;
  }

  public co.classplus.app.data.model.wellenia.CardResponseModel.Footer getFooter2() {
    return footer2;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem() {
    return emblem;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem1() {
    return emblem1;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem2() {
    return emblem2;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem3() {
    return emblem3;
  }

  public String getEmblemBgColor() {
    return emblemBgColor;
  }

  /** A footer line of a card: its text and icon. */
  public static class Footer {

    /**
     * Like icon, null when its key is absent.
     */
    @SerializedName("heading")
    private String heading;

    @SerializedName("icon")
    private String icon;

    public String getHeading() {
      return heading;
    }

    public String getIcon() {
      return icon;
    }
  }
}
