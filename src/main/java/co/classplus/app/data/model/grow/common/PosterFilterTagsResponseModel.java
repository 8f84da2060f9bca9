/*
 * Reads a reply whose data is a bare JSON array of MarketingFilterTag, along with whatever
 * BaseResponseModel maps.
 */
package co.classplus.app.data.model.grow.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.classplus.app.data.model.base.BaseResponseModel;

/**
 * The posters' category tags.
 */
public class PosterFilterTagsResponseModel extends BaseResponseModel {

  /**
   * Null when the reply has no data key.
   */
  @SerializedName("data")
  private ArrayList<MarketingFilterTag> marketingFilterTags;

  public ArrayList<MarketingFilterTag> getMarketingFilterTags() {
    return marketingFilterTags;
  }
}
