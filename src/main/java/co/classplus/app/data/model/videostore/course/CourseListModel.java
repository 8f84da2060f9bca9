/*
 * Gson maps data onto CourseList: a page of CourseBaseModel entries plus a totalCount kept apart
 * from the list, so getCourses().size() and getTotalCount() need not agree.
 */
package co.classplus.app.data.model.videostore.course;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A page of a store tab's courses. */
public class CourseListModel {

  @SerializedName("data")
  private CourseList courseList;

  public CourseList getCourseList() {
    return courseList;
  }

  public static class CourseList {

    /**
     * Starts empty when the courses key is missing, though an explicit JSON null replaces it with
     * null.
     */
    @SerializedName("courses")
    private ArrayList<CourseBaseModel> courses = new ArrayList<>();
    @SerializedName("totalCount")
    private int totalCount;

    public ArrayList<CourseBaseModel> getCourses() {
      return courses;
    }

    public int getTotalCount() {
      return totalCount;
    }
  }
}
