/*
 * Gson maps the response's data object onto Data, whose one list holds StudentBatchTest entries.
 * The rest of the envelope is left to BaseResponseModel.
 */
package co.classplus.app.data.model.studentprofile.performance;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.student.dashboard.StudentBatchTest;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A student's test results, as the profile's performance tab asks for them. */
public class PerformanceResponseModel extends BaseResponseModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  /** The tests. */
  public static class Data {
    /**
     * Starts empty, and Gson keeps that when the key is missing. A JSON null under the key still
     * replaces it with null.
     */
    @SerializedName("performanceData")
    private ArrayList<StudentBatchTest> performanceData = new ArrayList<>();

    public ArrayList<StudentBatchTest> getPerformanceData() {
      return performanceData;
    }
  }
}
