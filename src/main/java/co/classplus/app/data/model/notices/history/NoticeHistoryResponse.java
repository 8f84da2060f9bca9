/*
 * Gson reads a page of announcements from the "data" array straight into NoticeHistoryItem rows;
 * getData is null when the key is absent.
 */
package co.classplus.app.data.model.notices.history;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a batch's announcements. */
public class NoticeHistoryResponse {

  @SerializedName("data")
  private ArrayList<NoticeHistoryItem> data;

  public ArrayList<NoticeHistoryItem> getData() {
    return data;
  }

  public void setData(ArrayList<NoticeHistoryItem> data) {
    this.data = data;
  }

}
