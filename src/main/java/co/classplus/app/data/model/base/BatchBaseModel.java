package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A batch by its id, code and name; the multi-item picker shows its name and marks it selected.
 */
public class BatchBaseModel implements Parcelable {

  @SerializedName("batchId")
  private int batchId;
  @SerializedName("batchCode")
  private String batchCode;
  @SerializedName("name")
  private String name;
  private boolean selected;

  public BatchBaseModel() {
  }

  public BatchBaseModel(int batchId, String batchCode, String name) {
    this.batchId = batchId;
    this.batchCode = batchCode;
    this.name = name;
  }

  protected BatchBaseModel(Parcel in) {
    batchId = in.readInt();
    batchCode = in.readString();
    name = in.readString();
    selected = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(batchId);
    dest.writeString(batchCode);
    dest.writeString(name);
    dest.writeByte((byte) (selected ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
    @Override
    public BatchBaseModel createFromParcel(Parcel in) {
      return new BatchBaseModel(in);
    }

    @Override
    public BatchBaseModel[] newArray(int size) {
      return new BatchBaseModel[size];
    }
  };

  public int getBatchId() {
    return batchId;
  }

  public String getBatchCode() {
    return batchCode;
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
}
