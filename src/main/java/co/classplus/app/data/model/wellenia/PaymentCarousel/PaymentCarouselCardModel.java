/*
 * Gson model of a payment carousel whose items reuse ListingWithoutFilterItemModel rows, with a
 * title and two separate CTAModel fields.
 */
package co.classplus.app.data.model.wellenia.PaymentCarousel;

import com.google.gson.annotations.SerializedName;

/**
 * A carousel of payment items with a call to action.
 */
public class PaymentCarouselCardModel {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  /**
   * Read from the cta key, separate from viewAll; either may be null on its own.
   */
  @SerializedName("cta")
  private co.classplus.app.data.model.wellenia.CTAModel cta;

  /**
   * Null when there is no items key, because no default list is set.
   */
  @SerializedName("items")
  private java.util.ArrayList<co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel> items;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getCta() {
    return cta;
  }

  public java.util.ArrayList<co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel> getItems() {
    return items;
  }
}
