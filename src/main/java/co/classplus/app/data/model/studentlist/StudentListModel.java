/*
 * Gson reads "data" into StudentsList and its "students" array into StudentBaseModel objects. The
 * setter lets a caller swap in another wrapper.
 */
package co.classplus.app.data.model.studentlist;

import co.classplus.app.data.model.base.StudentBaseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The answer to a request for a page of a batch's students. */
public class StudentListModel {

  @SerializedName("data")
  private StudentsList studentsList;

  public StudentsList getStudentsList() {
    return studentsList;
  }

  public void setStudentsList(StudentsList studentsList) {
    this.studentsList = studentsList;
  }

  /** A page of students. */
  public static class StudentsList {

    /**
     * Null, not empty, when the key is absent from the JSON.
     */
    @SerializedName("students")
    private ArrayList<StudentBaseModel> students;

    public ArrayList<StudentBaseModel> getStudents() {
      return students;
    }
  }
}
