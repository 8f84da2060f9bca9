/*
 * Filled by Gson from the backend, or built from id, code and name, then passed between screens as
 * a Parcelable. Parcelling writes the whole object as one JSON string and reading parses it back,
 * so the JSON key names decide what survives the trip.
 */
package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A batch as the screens that take one pass it on: its id, code, name and owner; the multi-item
 * picker shows its name and marks it selected.
 */
public class BatchBaseModel implements Parcelable {

  @SerializedName("batchId")
  private int batchId;

  @SerializedName("batchCode")
  private String batchCode;

  @SerializedName("ownerId")
  private int ownerId;

  @SerializedName("name")
  private String name;

  @SerializedName("categoryName")
  private String categoryName;

  @SerializedName("subjectName")
  private String subjectName;

  @SerializedName("courseName")
  private String courseName;

  /**
   * It has no SerializedName but is not transient, so Gson still writes it as selected, and it
   * survives parcelling with the rest.
   */
  private boolean selected;

  public BatchBaseModel() {
  }

  /**
   * Leaves ownerId at 0, the other names null and selected false.
   */
  public BatchBaseModel(int batchId, String batchCode, String name) {
    this.batchId = batchId;
    this.batchCode = batchCode;
    this.name = name;
  }

  public int getBatchId() {
    return batchId;
  }

  public void setBatchId(int batchId) {
    this.batchId = batchId;
  }

  public String getBatchCode() {
    return batchCode;
  }

  public void setBatchCode(String batchCode) {
    this.batchCode = batchCode;
  }

  public int getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(int ownerId) {
    this.ownerId = ownerId;
  }

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public void setSubjectName(String subjectName) {
    this.subjectName = subjectName;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  // Parcelled as its JSON, so the whole tree travels in one string.
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A default Gson leaves out null fields, and they read back as null again; flags are ignored.
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
    @Override
    public BatchBaseModel createFromParcel(Parcel in) {
      // A new Gson for each read; the string read must be the single one writeToParcel wrote.
      return new Gson().fromJson(in.readString(), BatchBaseModel.class);
    }

    @Override
    public BatchBaseModel[] newArray(int size) {
      return new BatchBaseModel[size];
    }
  };
}
