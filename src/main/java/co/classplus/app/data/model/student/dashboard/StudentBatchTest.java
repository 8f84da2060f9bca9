/*
 * Gson fills one row per test. Every numeric field is boxed, so each may be null when its key is
 * missing. Only scoredMarks can be changed after parsing, through its setter.
 */
package co.classplus.app.data.model.student.dashboard;

import com.google.gson.annotations.SerializedName;

/** A test a student took (in a batch or a course): its type, times, marks and solution page. */
public class StudentBatchTest {

  @SerializedName("testName")
  private String testName;
  @SerializedName("tutorName")
  private String tutorName;
  @SerializedName("testType")
  private Integer testType;
  @SerializedName("onlineTestType")
  private Integer onlineTestType;
  @SerializedName("batchName")
  private String batchName;
  @SerializedName("courseName")
  private String courseName;
  /** "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
  @SerializedName("startTime")
  private String startTime;
  @SerializedName("endTime")
  private String endTime;
  /**
   * A boxed Float, and unboxing a null throws NullPointerException, so check both marks before
   * dividing. For example, 18 of 25 gives 18 / 25 = 0.72. With float division a maxMarks of 0
   * gives Infinity, or NaN when the score is also 0.
   */
  @SerializedName("scoredMarks")
  private Float scoredMarks;
  @SerializedName("maxMarks")
  private Float maxMarks;
  @SerializedName("solutionUrl")
  private String solutionUrl;

  public String getTestName() {
    return testName;
  }

  public String getTutorName() {
    return tutorName;
  }

  public Integer getTestType() {
    return testType;
  }

  public Integer getOnlineTestType() {
    return onlineTestType;
  }

  public String getBatchName() {
    return batchName;
  }

  public String getCourseName() {
    return courseName;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public Float getScoredMarks() {
    return scoredMarks;
  }

  public void setScoredMarks(Float scoredMarks) {
    this.scoredMarks = scoredMarks;
  }

  public Float getMaxMarks() {
    return maxMarks;
  }

  public String getSolutionUrl() {
    return solutionUrl;
  }
}
