/*
 * Extends BaseResponseModel with one "data" object that maps two arrays, batches and courses, to
 * their own model types. Either list stays null when its key is missing, so the reader must check
 * the one it expects.
 */
package co.classplus.app.data.model.studentprofile;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel;
import co.classplus.app.data.model.studentprofile.course.CourseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** What a profile tab's filters offer: the user's batches (type 2) or courses (type 3). */
public class ProfileFiltersResponse extends BaseResponseModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  /** The batches or the courses. */
  public static class Data {
    @SerializedName("batches")
    private ArrayList<BatchProgressModel> batches;
    @SerializedName("courses")
    private ArrayList<CourseModel> courses;

    public ArrayList<BatchProgressModel> getBatches() {
      return batches;
    }

    public ArrayList<CourseModel> getCourses() {
      return courses;
    }
  }
}
