/*
 * One course as Gson reads it: its name and id.
 */
package co.classplus.app.data.model.liveClasses.courseList;

import com.google.gson.annotations.SerializedName;

/**
 * A course a live class belongs to.
 */
public class LiveCourseModel {

  @SerializedName("name")
  private String name;

  /**
   * Boxed, so a missing course id stays null rather than becoming 0.
   */
  @SerializedName("courseId")
  private Integer courseId;

  public String getName() {
    return name;
  }

  public Integer getCourseId() {
    return courseId;
  }
}
