/*
 * Gson maps data onto Data, which carries the jwSignatureEnabled flag and the list of
 * ContentBaseModel items that make up the course.
 */
package co.classplus.app.data.model.videostore.content;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The content of a course (GET v2/course/content). */
public class CourseContentModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    /** 1 when the course's videos are fetched through signed links. */
    @SerializedName("jwSignatureEnabled")
    private int jwSignatureEnabled;
    /**
     * There is no default, so the list is null when courseContent is missing. The primitive
     * jwSignatureEnabled reads 0 in that case.
     */
    @SerializedName("courseContent")
    private ArrayList<ContentBaseModel> courseContent;

    public int getJwSignatureEnabled() {
      return jwSignatureEnabled;
    }

    public ArrayList<ContentBaseModel> getCourseContent() {
      return courseContent;
    }
  }
}
