/*
 * Reads a reply whose data object holds the video template categories, a Label shown as the
 * my-videos banner, and the count of the user's own videos. The categories reuse
 * MarketingFilterTag, the same chip model the posters tab reads.
 */
package co.classplus.app.data.model.grow.videos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.grow.common.MarketingFilterTag;
import co.classplus.app.data.model.videostore.course.Label;

/**
 * The video templates' categories, with the "my videos" banner and the user's video count.
 */
public class VideoCollateralFiltersResponse extends BaseResponseModel {

  @SerializedName("data")
  private VideoFilters videoFilters;

  public VideoFilters getVideoFilters() {
    return videoFilters;
  }

  public static class VideoFilters {

    @SerializedName("emblem")
    private Label emblem;

    /**
     * Boxed, so a missing count is null. Unboxing it to an int without a check throws.
     */
    @SerializedName("userVideoCount")
    private Integer userVideoCount;

    /**
     * Null when the key is absent. Each tag's selection flag starts false, because that flag is
     * transient.
     */
    @SerializedName("templateCategories")
    private ArrayList<MarketingFilterTag> templateCategories;

    public Label getEmblem() {
      return emblem;
    }

    public Integer getUserVideoCount() {
      return userVideoCount;
    }

    public ArrayList<MarketingFilterTag> getTemplateCategories() {
      return templateCategories;
    }
  }
}
