/*
 * Gson maps one JSON card into this model and each entry of its contents into the nested
 * KycVideoData. The card carries header text, an image, an emblem, a layout type, two
 * call-to-action models and the videos; each video carries an icon, a title, two emblems and a
 * deeplink. Every field is set by Gson through reflection and read only through getters, so
 * nothing here changes after parsing.
 */
package co.classplus.app.data.model.wellenia.kycVideos;

import com.google.gson.annotations.SerializedName;

/**
 * A card of videos, with an optional header (showHeader 1); type 1 lists them across.
 */
public class KycVideoModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  /**
   * Boxed Integer, so a missing key leaves null; compare with equals or check for null first,
   * because unboxing null throws a NullPointerException.
   */
  @SerializedName("showHeader")
  private Integer showHeader;

  @SerializedName("heading")
  private String heading;

  @SerializedName("subHeading")
  private String subHeading;

  @SerializedName("imageUrl")
  private String imageUrl;

  @SerializedName("emblem1")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem1;

  /**
   * Boxed like showHeader, so an absent type stays null rather than becoming 0.
   */
  @SerializedName("type")
  private Integer type;

  /**
   * Each element is parsed as KycVideoData below; the list is null, not empty, when the key is
   * absent.
   */
  @SerializedName("contents")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.kycVideos.KycVideoModel.KycVideoData> contents;

  /**
   * Read from its own key cta, separate from viewAll, although both use CTAModel.
   */
  @SerializedName("cta")
  private co.classplus.app.data.model.wellenia.CTAModel cta;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public Integer getShowHeader() {
    return showHeader;
  }

  public String getHeading() {
    return heading;
  }

  public String getSubHeading() {
    return subHeading;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem1() {
    return emblem1;
  }

  public Integer getType() {
    return type;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.kycVideos.KycVideoModel.KycVideoData> getContents() {
    return contents;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getCta() {
    return cta;
  }

  /** One video of the card. */
  public static class KycVideoData {

    @SerializedName("icon")
    private String icon;

    @SerializedName("title")
    private String title;

    @SerializedName("emblem1")
    private co.classplus.app.data.model.wellenia.EmblemModel emblem1;

    @SerializedName("emblem2")
    private co.classplus.app.data.model.wellenia.EmblemModel emblem2;

    /**
     * Read from the JSON key deeplinkModel, while OnboardingTrack reads its deeplink from the key
     * deeplink, so the two cannot share one payload shape.
     */
    @SerializedName("deeplinkModel")
    private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplinkModel;

    public String getIcon() {
      return icon;
    }

    public String getTitle() {
      return title;
    }

    public co.classplus.app.data.model.wellenia.EmblemModel getEmblem1() {
      return emblem1;
    }

    public co.classplus.app.data.model.wellenia.EmblemModel getEmblem2() {
      return emblem2;
    }

    public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplinkModel() {
      return deeplinkModel;
    }
  }
}
