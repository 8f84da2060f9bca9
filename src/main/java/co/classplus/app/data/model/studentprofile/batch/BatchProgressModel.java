/*
 * One read-only batch row filled by Gson. The int fields read 0 when their keys are missing, and
 * the strings read null.
 */
package co.classplus.app.data.model.studentprofile.batch;

import com.google.gson.annotations.SerializedName;

/**
 * One of a student's batches on the profile: the batch, the student's standing in it and the
 * attendance so far.
 */
public class BatchProgressModel {

  @SerializedName("batchId")
  private int batchId;
  @SerializedName("batchCode")
  private String batchCode;
  @SerializedName("batchName")
  private String batchName;
  @SerializedName("isActive")
  private int isActive;
  @SerializedName("isAssigned")
  private int isAssigned;
  /**
   * The JSON key is "createdAt" while the field is createdDate. Only the annotation has to match
   * the server.
   */
  @SerializedName("createdAt")
  private String createdDate;
  @SerializedName("attendance")
  private int attendance;

  public int getBatchId() {
    return batchId;
  }

  public String getBatchCode() {
    return batchCode;
  }

  public String getBatchName() {
    return batchName;
  }

  public int getIsActive() {
    return isActive;
  }

  public int getIsAssigned() {
    return isAssigned;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public int getAttendance() {
    return attendance;
  }

  /** The batch's name, as the filters list it. */
  public String getName() {
    // Returns the same field as getBatchName, so the two always agree.
    return batchName;
  }
}
