/*
 * Gson holder for one upcoming live class, built from JSON and read-only afterwards. It combines
 * scalar fields, two nested types declared here (BgImageModel and LiveCard), three EmblemModel
 * slots and a list of LiveCourseModel entries. The nested types are written with fully qualified
 * names, which changes nothing at runtime.
 */
package co.classplus.app.data.model.videostore.overview.live;

import com.google.gson.annotations.SerializedName;

/**
 * An upcoming live class: its session, title, course, time (epoch ms), labels and the card to join.
 */
public class UpcomingLiveModel {

  /**
   * liveSessionId is a primitive int, so a missing key reads 0, while scheduleTime and isTrial are
   * boxed and read null.
   */
  @SerializedName("liveSessionId")
  private int liveSessionId;

  @SerializedName("title")
  private String title;

  @SerializedName("courseText")
  private String courseText;

  /**
   * Unboxing a null scheduleTime into a long throws NullPointerException, so check it first.
   */
  @SerializedName("scheduleTime")
  private Long scheduleTime;

  @SerializedName("isTrial")
  private Integer isTrial;

  @SerializedName("bgImageModel")
  private co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel.BgImageModel bgImageModel;

  @SerializedName("liveCard")
  private co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel.LiveCard liveCard;

  /**
   * Three separate fields rather than a list: the keys emblem1 to emblem3 each map to one field,
   * and any of them may be null.
   */
  @SerializedName("emblem1")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem1;

  @SerializedName("emblem2")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem2;

  @SerializedName("emblem3")
  private co.classplus.app.data.model.wellenia.EmblemModel emblem3;

  /**
   * There is no default, so the list is null when liveCourseListModel is missing.
   */
  @SerializedName("liveCourseListModel")
  private java.util.ArrayList<co.classplus.app.data.model.liveClasses.courseList.LiveCourseModel> liveCourseListModel;

  public int getLiveSessionId() {
    return liveSessionId;
  }

  public String getTitle() {
    return title;
  }

  public String getCourseText() {
    return courseText;
  }

  public Long getScheduleTime() {
    return scheduleTime;
  }

  public Integer getIsTrial() {
    return isTrial;
  }

  public co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel.BgImageModel getBgImageModel() {
    return bgImageModel;
  }

  public co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel.LiveCard getLiveCard() {
    return liveCard;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem1() {
    return emblem1;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem2() {
    return emblem2;
  }

  public co.classplus.app.data.model.wellenia.EmblemModel getEmblem3() {
    return emblem3;
  }

  public java.util.ArrayList<co.classplus.app.data.model.liveClasses.courseList.LiveCourseModel> getLiveCourseListModel() {
    return liveCourseListModel;
  }

  /** The background of a trial's card. */
  public static class BgImageModel {

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("bgColor")
    private String bgColor;

    public String getImgUrl() {
      return imgUrl;
    }

    public String getBgColor() {
      return bgColor;
    }
  }

  /** The join line of a live class: the faculty and the call to action. */
  public static class LiveCard {

    /**
     * Only text2 and cta are read. Gson ignores any other keys inside the liveCard object.
     */
    @SerializedName("text2")
    private String text2;

    @SerializedName("cta")
    private co.classplus.app.data.model.wellenia.CTAModel cta;

    public String getText2() {
      return text2;
    }

    public co.classplus.app.data.model.wellenia.CTAModel getCta() {
      return cta;
    }
  }
}
