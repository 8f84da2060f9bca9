/*
 * One page of a homework's students, read from the students array inside the reply's data object.
 */
package co.classplus.app.data.model.homework;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a homework's students. */
public class AssignmentStudentData {

  /**
   * Null when the key is absent. Each entry adds an answer count to StudentBaseModel.
   */
  @SerializedName("students")
  private ArrayList<AssignmentStudentInfoModel> students;

  public ArrayList<AssignmentStudentInfoModel> getStudents() {
    return students;
  }

  public void setStudents(ArrayList<AssignmentStudentInfoModel> students) {
    this.students = students;
  }

}
