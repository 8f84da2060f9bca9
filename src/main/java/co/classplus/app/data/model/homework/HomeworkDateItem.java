/*
 * Lets one list hold both homework rows and month headers.
 */
package co.classplus.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

/**
 * A homework of a batch as its list shows it, or (isHeader) the title of a month in that list,
 * made from the sortedBy date of the homework it comes before.
 */
public class HomeworkDateItem {

  @SerializedName("id")
  private int id;

  @SerializedName("topic")
  private String topic;

  @SerializedName("status")
  private String status;

  @SerializedName("statusColor")
  private String statusColor;

  @SerializedName("tutorName")
  private String tutorName;

  @SerializedName("submissionDate")
  private String submissionDate;

  /**
   * Kept as the raw string the server sent. A header copies it so that the header sorts and labels
   * like the item it precedes.
   */
  @SerializedName("sortedBy")
  private String sortedBy;

  /**
   * Transient, so every item Gson builds is a plain homework row. Only the two-argument
   * constructor can mark an item as a header.
   */
  private transient boolean isHeader;

  /**
   * Gson uses this constructor, so fields it does not find in the JSON keep their defaults: null
   * for strings, 0 for the id.
   */
  public HomeworkDateItem() {
  }

  /**
   * Sets only the header flag and sortedBy. A header therefore has id 0 and a null topic, status
   * and tutor.
   */
  public HomeworkDateItem(boolean isHeader, String sortedBy) {
    this.isHeader = isHeader;
    this.sortedBy = sortedBy;
  }

  public int getId() {
    return id;
  }

  public String getTopic() {
    return topic;
  }

  public String getStatus() {
    return status;
  }

  public String getStatusColor() {
    return statusColor;
  }

  public String getTutorName() {
    return tutorName;
  }

  public String getSubmissionDate() {
    return submissionDate;
  }

  public String getSortedBy() {
    return sortedBy;
  }

  public boolean isHeader() {
    return isHeader;
  }
}
