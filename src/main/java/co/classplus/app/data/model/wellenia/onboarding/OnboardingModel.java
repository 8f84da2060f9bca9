/*
 * Gson maps the onboarding card's JSON into this model and each entry of its contents into
 * OnboardingTrack. The card carries a title, a view-all action, a coloured heading, an emblem, the
 * progress value and the tracks; each track has its own coloured heading and description, an icon,
 * an emblem and a deeplink. Colours arrive as plain strings and are not parsed here.
 */
package co.classplus.app.data.model.wellenia.onboarding;

import com.google.gson.annotations.SerializedName;

/**
 * The onboarding card: progress in percent and the tracks to do.
 */
public class OnboardingModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  @SerializedName("heading")
  private String heading;

  /**
   * Kept as the raw string from the JSON; whoever draws it must parse it and deal with a bad or
   * missing value.
   */
  @SerializedName("headingColor")
  private String headingColor;

  @SerializedName("emblem")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem;

  /**
   * The JSON key is progess, spelled exactly so; the field may be renamed freely, but the
   * SerializedName value must stay equal to the key the server sends.
   */
  @SerializedName("progess")
  private Integer progess;

  /**
   * Each element becomes an OnboardingTrack; null when the key is absent.
   */
  @SerializedName("contents")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.onboarding.OnboardingModel.OnboardingTrack> contents;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public String getHeading() {
    return heading;
  }

  public String getHeadingColor() {
    return headingColor;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem() {
    return emblem;
  }

  public Integer getProgess() {
    return progess;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.onboarding.OnboardingModel.OnboardingTrack> getContents() {
    return contents;
  }

  /** One onboarding step. */
  public static class OnboardingTrack {

    /**
     * Same key name as the card's heading, but read separately for each track.
     */
    @SerializedName("heading")
    private String heading;

    @SerializedName("headingColor")
    private String headingColor;

    @SerializedName("description")
    private String description;

    @SerializedName("descriptionColor")
    private String descriptionColor;

    @SerializedName("icon")
    private String icon;

    @SerializedName("emblem")
    private co.classplus.app.data.model.wellenia.EmblemModel emblem;

    /**
     * Read from the key deeplink, unlike KycVideoData, which reads deeplinkModel.
     */
    @SerializedName("deeplink")
    private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplink;

    public String getHeading() {
      return heading;
    }

    public String getHeadingColor() {
      return headingColor;
    }

    public String getDescription() {
      return description;
    }

    public String getDescriptionColor() {
      return descriptionColor;
    }

    public String getIcon() {
      return icon;
    }

    public co.classplus.app.data.model.wellenia.EmblemModel getEmblem() {
      return emblem;
    }

    public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
      return deeplink;
    }
  }
}
