/*
 * Gson maps the response's data object onto AddFacultyError, which gives three lists about the
 * contacts sent: numbers already present, numbers rejected as invalid, and co-owners as NameId
 * entries.
 */
package co.classplus.app.data.model.tutordashboard;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.base.NameId;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The answer to adding faculty or caretakers from contacts: the contacts that could not be added, if any. */
public class AddFacultyContactsModel extends BaseResponseModel {

  /**
   * The field takes the whole data object, on success as well as on failure. It is null when data
   * is absent, and each list inside is null when its own key is absent.
   */
  @SerializedName("data")
  private AddFacultyError addFacultyError;

  public AddFacultyError getAddFacultyError() {
    return addFacultyError;
  }

  /** Numbers already added, numbers that are not valid, and the co-owners this call added. */
  public static class AddFacultyError {
    @SerializedName("duplicateFaculty")
    private ArrayList<String> duplicateFaculty;
    @SerializedName("invalidContacts")
    private ArrayList<String> invalidContacts;
    @SerializedName("coownersDataAddedNow")
    private ArrayList<NameId> coownersDataAddedNow;

    public ArrayList<String> getDuplicateFaculty() {
      return duplicateFaculty;
    }

    public ArrayList<String> getInvalidContacts() {
      return invalidContacts;
    }

    public ArrayList<NameId> getCoownersDataAddedNow() {
      return coownersDataAddedNow;
    }
  }
}
