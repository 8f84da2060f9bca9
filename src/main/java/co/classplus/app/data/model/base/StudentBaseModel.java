/*
 * Adds the org's studentId to the inherited user fields and gives selection lists the inherited
 * name through getItemName.
 */
package co.classplus.app.data.model.base;

import com.google.gson.annotations.SerializedName;

/**
 * A student: a user with the student id of the org.
 */
public class StudentBaseModel extends UserBaseModel implements java.io.Serializable {

  /**
   * Stays 0 when the JSON has no studentId key.
   */
  @SerializedName("studentId")
  private int studentId;

  public int getStudentId() {
    return studentId;
  }

  public void setStudentId(int studentId) {
    this.studentId = studentId;
  }

  /** The name a selection list shows. */
  public String getItemName() {
    return getName();
  }
}
