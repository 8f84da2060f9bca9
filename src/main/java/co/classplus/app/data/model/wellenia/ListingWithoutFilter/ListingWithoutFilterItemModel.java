/*
 * Gson model of one listing row, reused by ListingWithoutFilterModel and PaymentCarouselCardModel.
 * The row keeps a heading, a subheading and a DeeplinkModel at the top level. A nested Footer
 * groups two heading and subheading pairs with two EmblemModel slots. Any of these is null when
 * its key is absent.
 */
package co.classplus.app.data.model.wellenia.ListingWithoutFilter;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a listing: heading, subheading, a footer and its link.
 */
public class ListingWithoutFilterItemModel {

  @SerializedName("heading")
  private String heading;

  @SerializedName("subHeading")
  private String subHeading;

  /**
   * Null when the row has no footer, so check the getFooter result before reading its fields.
   */
  @SerializedName("footer")
  private co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel.Footer footer;

  @SerializedName("deeplink")
  private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplink;

  public String getHeading() {
    return heading;
  }

  public String getSubHeading() {
    return subHeading;
  }

  public co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel.Footer getFooter() {
    return footer;
  }

  public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
    return deeplink;
  }

  /** The footer of an item: two heading pairs and two emblems. */
  public static class Footer {

    /**
     * heading1 pairs with subHeading1 and heading2 with subHeading2, each read from its own key.
     * If one half of a pair is missing, only that string is null.
     */
    @SerializedName("heading1")
    private String heading1;

    @SerializedName("subHeading1")
    private String subHeading1;

    @SerializedName("heading2")
    private String heading2;

    @SerializedName("subHeading2")
    private String subHeading2;

    @SerializedName("emblem1")
    private co.classplus.app.data.model.wellenia.EmblemModel emblem1;

    @SerializedName("emblem2")
    private co.classplus.app.data.model.wellenia.EmblemModel emblem2;

    public String getHeading1() {
      return heading1;
    }

    public String getSubHeading1() {
      return subHeading1;
    }

    public String getHeading2() {
      return heading2;
    }

    public String getSubHeading2() {
      return subHeading2;
    }

    public co.classplus.app.data.model.wellenia.EmblemModel getEmblem1() {
      return emblem1;
    }

    public co.classplus.app.data.model.wellenia.EmblemModel getEmblem2() {
      return emblem2;
    }
  }
}
