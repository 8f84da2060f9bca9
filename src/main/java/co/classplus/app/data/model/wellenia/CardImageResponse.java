/*
 * Gson model of one banner image in ContentCarouselModel: heading text, a background image URL and
 * a CTAModel. Every field is null when its key is missing.
 */
package co.classplus.app.data.model.wellenia;

import com.google.gson.annotations.SerializedName;

/**
 * A banner of a carousel: its heading, image and call to action.
 */
public class CardImageResponse {

  @SerializedName("heading")
  private String heading;

  @SerializedName("bgImage")
  private String bgImage;

  @SerializedName("cta")
  private co.classplus.app.data.model.wellenia.CTAModel cta;

  public String getHeading() {
    return heading;
  }

  public String getBgImage() {
    return bgImage;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getCta() {
    return cta;
  }
}
