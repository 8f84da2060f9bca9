/*
 * A read-only course row. The id reads 0 when its key is missing, and receiptUrl is null when the
 * server sends none, so check it before showing a receipt link.
 */
package co.classplus.app.data.model.studentprofile.course;

import com.google.gson.annotations.SerializedName;

/**
 * A course the user bought, with its purchase receipt when one was made.
 */
public class CourseModel {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  @SerializedName("receiptUrl")
  private String receiptUrl;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getReceiptUrl() {
    return receiptUrl;
  }
}
