/*
 * Extends UserLoginDetails with the parent's id and the list of the parent's children.
 */
package co.classplus.app.data.model.login_signup_otp;

import co.classplus.app.data.model.base.StudentBaseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * A parent's login: the session and the parent's children.
 */
public class ParentLoginDetails extends UserLoginDetails {

  /**
   * Reads 0 when the key is absent.
   */
  @SerializedName("parentId")
  private int parentId;

  /**
   * Null when the key is absent. Each child is a StudentBaseModel.
   */
  @SerializedName("children")
  private ArrayList<StudentBaseModel> children;

  public int getParentId() {
    return parentId;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public ArrayList<StudentBaseModel> getChildren() {
    return children;
  }

  public void setChildren(ArrayList<StudentBaseModel> children) {
    this.children = children;
  }
}
