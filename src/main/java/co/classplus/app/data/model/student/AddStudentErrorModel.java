/*
 * Extends BaseResponseModel and adds one "data" object, read into AddStudentError, which holds two
 * lists of contact strings.
 */
package co.classplus.app.data.model.student;

import co.classplus.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The answer to adding students from contacts: the contacts that could not be added, if any. */
public class AddStudentErrorModel extends BaseResponseModel {

  @SerializedName("data")
  private AddStudentError addStudentError;

  public AddStudentError getAddStudentError() {
    return addStudentError;
  }

  /** The numbers already in the batch and the ones that are not valid. */
  public static class AddStudentError {
    /**
     * Either list is null when its key is missing from the JSON, so check for null as well as for
     * empty before reporting them.
     */
    @SerializedName("duplicateStudents")
    private ArrayList<String> duplicateStudents;
    @SerializedName("invalidContacts")
    private ArrayList<String> invalidContacts;

    public ArrayList<String> getDuplicateStudents() {
      return duplicateStudents;
    }

    public ArrayList<String> getInvalidContacts() {
      return invalidContacts;
    }
  }
}
