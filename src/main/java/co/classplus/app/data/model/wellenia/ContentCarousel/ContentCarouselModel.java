/*
 * Gson model of a banner carousel whose images are CardImageResponse items rather than cards, with
 * a title and an optional view-all CTAModel.
 */
package co.classplus.app.data.model.wellenia.ContentCarousel;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of banners; autoScroll 1 scrolls it by itself.
 */
public class ContentCarouselModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  /**
   * Null when the images key is missing.
   */
  @SerializedName("images")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.CardImageResponse> images;

  /**
   * Boxed, so it is null when absent; unboxing it without a check would throw.
   */
  @SerializedName("autoScroll")
  private Integer autoScroll;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.CardImageResponse> getImages() {
    return images;
  }

  public Integer getAutoScroll() {
    return autoScroll;
  }
}
