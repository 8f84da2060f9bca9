/*
 * Parsed by Gson and also Parcelable, so a permission list can travel between screens. The Parcel
 * constructor and writeToParcel must keep the same order: three strings, then the int status.
 */
package co.classplus.app.data.model.videostore.overview;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** One thing a reseller of a course may do: its key, label, description and status (1 on, 0 off). */
public class ResellPermissionModel implements Parcelable {

  @SerializedName("key")
  private String key;
  @SerializedName("label")
  private String label;
  @SerializedName("description")
  private String description;
  @SerializedName("status")
  private int status;

  public ResellPermissionModel() {
  }

  /**
   * Reads key, label, description, then status with readInt. Swapping any two string reads would
   * put values in the wrong fields without raising an error.
   */
  protected ResellPermissionModel(Parcel in) {
    key = in.readString();
    label = in.readString();
    description = in.readString();
    status = in.readInt();
  }

  public static final Creator<ResellPermissionModel> CREATOR = new Creator<ResellPermissionModel>() {
    @Override
    public ResellPermissionModel createFromParcel(Parcel in) {
      return new ResellPermissionModel(in);
    }

    @Override
    public ResellPermissionModel[] newArray(int size) {
      return new ResellPermissionModel[size];
    }
  };

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  public String getDescription() {
    return description;
  }

  public int getStatus() {
    return status;
  }

  /**
   * The only setter: it changes status in place on this object, while key, label and description
   * stay as parsed.
   */
  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes in the order the Parcel constructor reads, and the status is written with writeInt to
   * match its readInt.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeString(label);
    dest.writeString(description);
    dest.writeInt(status);
  }
}
