/*
 * Gson fills this model with a title, a view-all action, two integer flags and the upcoming live
 * classes, each parsed as UpcomingLiveModel; it offers only getters.
 */
package co.classplus.app.data.model.wellenia.liveClasses;

import com.google.gson.annotations.SerializedName;

/**
 * The upcoming live classes; isTrial 1 for a trial's.
 */
public class LiveClassesModelNew {

  @SerializedName("title")
  private String title;

  @SerializedName("viewAll")
  private co.classplus.app.data.model.wellenia.CTAModel viewAll;

  /**
   * Boxed Integer: null when the key is absent, so read it with a null check instead of unboxing.
   */
  @SerializedName("showFaculty")
  private Integer showFaculty;

  /**
   * Also boxed, so an absent isTrial reads as null rather than 0.
   */
  @SerializedName("isTrial")
  private Integer isTrial;

  @SerializedName("liveClasses")
  private java.util.ArrayList<co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel> liveClasses;

  public String getTitle() {
    return title;
  }

  public co.classplus.app.data.model.wellenia.CTAModel getViewAll() {
    return viewAll;
  }

  public Integer getShowFaculty() {
    return showFaculty;
  }

  public Integer getIsTrial() {
    return isTrial;
  }

  public java.util.ArrayList<co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel> getLiveClasses() {
    return liveClasses;
  }
}
