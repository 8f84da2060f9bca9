package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A batch as the screens that take one pass it on: its id, code and owner. */
public class BatchBaseModel implements Parcelable {

  @SerializedName("batchId")
  private int batchId;

  @SerializedName("batchCode")
  private String batchCode;

  @SerializedName("ownerId")
  private int ownerId;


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
