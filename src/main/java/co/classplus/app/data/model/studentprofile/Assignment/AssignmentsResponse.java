/*
 * Extends BaseResponseModel with a "data" object whose "assignments" array Gson reads into
 * AssignmentModel rows. The list is null when its key is absent, so check it before iterating.
 */
package co.classplus.app.data.model.studentprofile.Assignment;

import co.classplus.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A user's assignments, as the profile's assignments tab asks for them. */
public class AssignmentsResponse extends BaseResponseModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  /** The assignments. */
  public static class Data {
    @SerializedName("assignments")
    private ArrayList<AssignmentModel> assignments;

    public ArrayList<AssignmentModel> getAssignments() {
      return assignments;
    }
  }
}
