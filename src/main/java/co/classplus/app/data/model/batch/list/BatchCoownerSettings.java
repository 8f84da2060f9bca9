/*
 * Carries six per-area permission values for a batch co-owner. Each is a boxed Integer that Gson
 * reads from JSON, with a getter and a setter. Because they are boxed, an absent key reads null,
 * which is not the same as a sent 0. Nothing here interprets the numbers. The object travels
 * inside BatchList and is parcelled the same way, as a single JSON string.
 */
package co.classplus.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** What a co-owner (faculty) of a batch may do; status values. */
public class BatchCoownerSettings implements Parcelable {

  /**
   * Null when the backend leaves out the key, and unboxing a null throws NullPointerException;
   * this holds for all six fields.
   */
  @SerializedName("batchEditPermission")
  private Integer batchEditPermission;

  @SerializedName("studentManagementPermission")
  private Integer studentManagementPermission;

  @SerializedName("attendancePermission")
  private Integer attendancePermission;

  @SerializedName("resourceManagementPermission")
  private Integer resourceManagementPermission;
  @SerializedName("testPermission")
  private Integer testPermission;

  @SerializedName("homeworkManagementPermission")
  private Integer homeworkManagementPermission;

  public Integer getTestPermission() {
    return testPermission;
  }

  public void setTestPermission(Integer testPermission) {
    this.testPermission = testPermission;
  }

  public Integer getHomeworkManagementPermission() {
    return homeworkManagementPermission;
  }

  public void setHomeworkManagementPermission(Integer homeworkManagementPermission) {
    this.homeworkManagementPermission = homeworkManagementPermission;
  }

  public Integer getBatchEditPermission() {
    return batchEditPermission;
  }

  public void setBatchEditPermission(Integer batchEditPermission) {
    this.batchEditPermission = batchEditPermission;
  }

  public Integer getStudentManagementPermission() {
    return studentManagementPermission;
  }

  public void setStudentManagementPermission(Integer studentManagementPermission) {
    this.studentManagementPermission = studentManagementPermission;
  }

  public Integer getAttendancePermission() {
    return attendancePermission;
  }

  public void setAttendancePermission(Integer attendancePermission) {
    this.attendancePermission = attendancePermission;
  }

  public Integer getResourceManagementPermission() {
    return resourceManagementPermission;
  }

  public void setResourceManagementPermission(Integer resourceManagementPermission) {
    this.resourceManagementPermission = resourceManagementPermission;
  }

  // Parcelled as its JSON, so the whole tree (lists, nested models) travels in one string.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // By default Gson leaves null fields out of the string, and reading back leaves them null, so
    // absent permissions stay absent after the trip.
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<BatchCoownerSettings> CREATOR = new Creator<BatchCoownerSettings>() {
    @Override
    public BatchCoownerSettings createFromParcel(Parcel in) {
      // Must read exactly one string, to match the single writeString in writeToParcel.
      return new Gson().fromJson(in.readString(), BatchCoownerSettings.class);
    }

    @Override
    public BatchCoownerSettings[] newArray(int size) {
      return new BatchCoownerSettings[size];
    }
  };

}
