/*
 * Extends UserLoginDetails with the student's id and the student's parents.
 */
package co.classplus.app.data.model.login_signup_otp;

import co.classplus.app.data.model.base.UserBaseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * A student's login: the session and the student's parents.
 */
public class StudentLoginDetails extends UserLoginDetails {

  /**
   * Reads 0 when the key is absent.
   */
  @SerializedName("studentId")
  private int studentId;

  /**
   * Null when the key is absent. Each parent is a UserBaseModel.
   */
  @SerializedName("parents")
  private ArrayList<UserBaseModel> parents;

  public int getStudentId() {
    return studentId;
  }

  public void setStudentId(int studentId) {
    this.studentId = studentId;
  }

  public ArrayList<UserBaseModel> getParents() {
    return parents;
  }

  public void setParents(ArrayList<UserBaseModel> parents) {
    this.parents = parents;
  }
}
