/*
 * Gson maps data onto FacultyAddedDataModel, whose one list takes the JSON key invalidContacts
 * under the field name invalidContactsList. The rest of the envelope comes from BaseResponseModel.
 */
package co.classplus.app.data.model.videostore.overview.faculty;

import co.classplus.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The answer to adding faculty to a course from contacts: the contacts that are not valid, if any. */
public class FacultyAddedResponseModel extends BaseResponseModel {

  @SerializedName("data")
  private FacultyAddedDataModel facultyAddedDataModel;

  public FacultyAddedDataModel getFacultyAddedDataModel() {
    return facultyAddedDataModel;
  }

  /** The numbers that could not be added. */
  public static class FacultyAddedDataModel {
    /**
     * There is no default, so the list is null, not empty, when the key is absent.
     */
    @SerializedName("invalidContacts")
    private ArrayList<String> invalidContactsList;

    public ArrayList<String> getInvalidContactsList() {
      return invalidContactsList;
    }
  }
}
