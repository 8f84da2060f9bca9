/*
 * Extends StudentBaseModel with the number of answers the student sent for one homework.
 */
package co.classplus.app.data.model.homework;

import com.google.gson.annotations.SerializedName;
import co.classplus.app.data.model.base.StudentBaseModel;

/** A student of a homework, with the number of answers sent. */
public class AssignmentStudentInfoModel extends StudentBaseModel {

  /**
   * Despite the key name, this holds a count, not the files themselves. It reads 0 when the key is
   * absent.
   */
  @SerializedName("attachments")
  private int attachments;

  public int getAttachments() {
    return attachments;
  }

  public void setAttachments(int attachments) {
    this.attachments = attachments;
  }

}
