/*
 * Plain Gson model of one announcement: its id, text, time, sender name and attachments. Time
 * stays the string the backend sent. NoticeHistoryItem extends this class and copies these fields
 * through its setters.
 */
package co.classplus.app.data.model.notices.history;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** An announcement sent to a batch. */
public class NoticeHistory {

  @SerializedName("id")
  private int id;

  @SerializedName("description")
  private String description;

  @SerializedName("time")
  private String time;

  @SerializedName("tutorName")
  private String tutorName;

  /**
   * Attachments arrive here as plain strings, unlike the Attachment objects used for uploads; the
   * list is null when the key is missing.
   */
  @SerializedName("attachments")
  private ArrayList<String> attachments;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getTutorName() {
    return tutorName;
  }

  public void setTutorName(String tutorName) {
    this.tutorName = tutorName;
  }

  public ArrayList<String> getAttachments() {
    return attachments;
  }

  public void setAttachments(ArrayList<String> attachments) {
    this.attachments = attachments;
  }

}
