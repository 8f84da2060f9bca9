package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A batch as the tabs pass it on: its ids, names and owner. */
public class BatchBaseModel implements Parcelable {

  @SerializedName("batchId")
  private int batchId;

  @SerializedName("batchCode")
  private String batchCode;

  @SerializedName("name")
  private String name;

  @SerializedName("ownerId")
  private int ownerId;

  @SerializedName("categoryName")
  private String categoryName;

  @SerializedName("subjectName")
  private String subjectName;

  @SerializedName("courseName")
  private String courseName;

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

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(int ownerId) {
    this.ownerId = ownerId;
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

  // Parcelled as its JSON, so the whole tree travels in one string.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
    @Override
    public BatchBaseModel createFromParcel(Parcel in) {
      return new Gson().fromJson(in.readString(), BatchBaseModel.class);
    }

    @Override
    public BatchBaseModel[] newArray(int size) {
      return new BatchBaseModel[size];
    }
  };

}
