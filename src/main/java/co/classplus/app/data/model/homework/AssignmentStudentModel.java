/*
 * The outer envelope of a homework-students reply. getData returns null when the reply has no data
 * key.
 */
package co.classplus.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

/** The answer to a request for a homework's students. */
public class AssignmentStudentModel {

  @SerializedName("data")
  private AssignmentStudentData data;

  public AssignmentStudentData getData() {
    return data;
  }

  public void setData(AssignmentStudentData data) {
    this.data = data;
  }

}
