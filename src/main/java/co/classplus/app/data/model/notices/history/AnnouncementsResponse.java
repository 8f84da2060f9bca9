/*
 * Wraps a page of announcements one level deeper, under "announcementDataModel", so callers read
 * getAnnouncementDataModel().getAnnouncements(). Either step is null when its key is absent.
 */
package co.classplus.app.data.model.notices.history;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a course's announcements. */
public class AnnouncementsResponse {

  @SerializedName("announcementDataModel")
  private AnnouncementDataModel announcementDataModel;

  public AnnouncementDataModel getAnnouncementDataModel() {
    return announcementDataModel;
  }

  public void setAnnouncementDataModel(AnnouncementDataModel announcementDataModel) {
    this.announcementDataModel = announcementDataModel;
  }


  /**
   * Its list items are built by Gson directly as NoticeHistoryItem rows, so each starts with
   * isDate false and status 0.
   */
  public static class AnnouncementDataModel {

    @SerializedName("announcements")
    private ArrayList<NoticeHistoryItem> announcements;

    public ArrayList<NoticeHistoryItem> getAnnouncements() {
      return announcements;
    }

    public void setAnnouncements(ArrayList<NoticeHistoryItem> announcements) {
      this.announcements = announcements;
    }

  }

}
