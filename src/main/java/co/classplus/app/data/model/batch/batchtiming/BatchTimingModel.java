/*
 * Unwraps a response whose payload sits under a data key. The Data inner class holds the timings
 * for the day, the date strings that have marked classes, and two student counts. Gson fills every
 * field, and code here can only read them.
 */
package co.classplus.app.data.model.batch.batchtiming;

import co.classplus.app.data.model.batch.overview.Timing;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a batch's classes on a day, with the dates that have marked classes. */
public class BatchTimingModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("timings")
    private ArrayList<Timing> timings;
    @SerializedName("selectedDates")
    private ArrayList<String> selectedDates;
    /**
     * Both counts are boxed, so they read null rather than 0 when the response leaves them out.
     */
    @SerializedName("totalStudentCount")
    private Integer totalStudentCount;
    @SerializedName("totalStudentInBatch")
    private Integer totalStudentInBatch;

    public ArrayList<Timing> getTimings() {
      return timings;
    }

    public ArrayList<String> getSelectedDates() {
      return selectedDates;
    }

    public Integer getTotalStudentCount() {
      return totalStudentCount;
    }

    public Integer getTotalStudentInBatch() {
      return totalStudentInBatch;
    }
  }
}
