/*
 * Unwraps three levels, "data", then "responseData", then "courses", into CourseModel rows. A
 * reader walks getData().getResponseData().getCourses() and must check each step for null.
 */
package co.classplus.app.data.model.studentprofile.course;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The courses tab of a profile: the courses the user bought.
 */
public class CoursesTabResponse {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("responseData")
    private ResponseData responseData;

    public ResponseData getResponseData() {
      return responseData;
    }

    public static class ResponseData {
      @SerializedName("courses")
      private ArrayList<CourseModel> courses;

      public ArrayList<CourseModel> getCourses() {
        return courses;
      }
    }
  }
}
