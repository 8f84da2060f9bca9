/*
 * Gson model of a share card with a title, an optional view-all CTAModel, a heading and
 * subheading, a foreground and a background image URL, and one EmblemModel.
 */
package co.classplus.app.data.model.wellenia.ShareCard;

import com.google.gson.annotations.SerializedName;

/**
 * A share card: heading, images and the emblem that shares.
 */
public class ShareCardModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  @SerializedName("heading")
  private String heading;

  @SerializedName("subHeading")
  private String subHeading;

  @SerializedName("imageUrl")
  private String imageUrl;

  /**
   * Read from its own key, apart from imageUrl; either may be null.
   */
  @SerializedName("bgImageUrl")
  private String bgImageUrl;

  /**
   * The only emblem slot, read from the key emblem1; this model has no emblem key.
   */
  @SerializedName("emblem1")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem1;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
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

  public String getBgImageUrl() {
    return bgImageUrl;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem1() {
    return emblem1;
  }
}
