/*
 * Maps one class slot of a batch from JSON and is parcelled as a JSON string, so it can travel
 * alone or inside the lists of BatchList and BatchTimingModel. Day, start and end can be set by
 * code, either through setters or the three-argument constructor. The attendance fields (classId,
 * canTakeAttendance, marked, presentStudents, totalStudents) have only getters, so only
 * deserialization fills them. All ints read 0 when their keys are absent.
 */
package co.classplus.app.data.model.batch.overview;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A weekly class of a batch: day 1 (Sunday) to 7, times "HH:mm". */
public class Timing implements Parcelable {

  @SerializedName("day")
  private int day;

  @SerializedName("start")
  private String start;

  @SerializedName("end")
  private String end;

  @SerializedName("subjectName")
  private String subjectName;

  @SerializedName("facultyName")
  private String facultyName;

  @SerializedName("facultyImageUrl")
  private String facultyImageUrl;

  @SerializedName("classId")
  private int classId;

  @SerializedName("canTakeAttendance")
  private int canTakeAttendance;

  /**
   * Kept as a raw int flag, or 0 when absent.
   */
  @SerializedName("marked")
  private int marked;

  @SerializedName("presentStudents")
  private int presentStudents;

  @SerializedName("totalStudents")
  private int totalStudents;

  public int getClassId() {
    return classId;
  }

  public int getCanTakeAttendance() {
    return canTakeAttendance;
  }

  public int getMarked() {
    return marked;
  }

  public int getPresentStudents() {
    return presentStudents;
  }

  public int getTotalStudents() {
    return totalStudents;
  }

  public int getDay() {
    return day;
  }

  public void setDay(int day) {
    this.day = day;
  }

  public String getStart() {
    return start;
  }

  public void setStart(String start) {
    this.start = start;
  }

  public String getEnd() {
    return end;
  }

  public void setEnd(String end) {
    this.end = end;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public void setSubjectName(String subjectName) {
    this.subjectName = subjectName;
  }

  public String getFacultyName() {
    return facultyName;
  }

  public void setFacultyName(String facultyName) {
    this.facultyName = facultyName;
  }

  public String getFacultyImageUrl() {
    return facultyImageUrl;
  }

  public void setFacultyImageUrl(String facultyImageUrl) {
    this.facultyImageUrl = facultyImageUrl;
  }

  // Parcelled as its JSON, so the whole tree (lists, nested models) travels in one string.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<Timing> CREATOR = new Creator<Timing>() {
    @Override
    public Timing createFromParcel(Parcel in) {
      return new Gson().fromJson(in.readString(), Timing.class);
    }

    @Override
    public Timing[] newArray(int size) {
      return new Timing[size];
    }
  };

  /**
   * Gson uses this constructor when reading JSON, so any initializer added to a field becomes that
   * field's default for missing keys.
   */
  public Timing() {
  }

  /**
   * Leaves the subject, faculty and attendance fields at null or 0. For example, new Timing(2,
   * "09:00", "10:30") is a Monday slot with classId 0.
   */
  public Timing(int day, String start, String end) {
    this.day = day;
    this.start = start;
    this.end = end;
  }

}
