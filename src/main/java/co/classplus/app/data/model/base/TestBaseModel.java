package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A test of a batch, as the practice-test form is handed it (kept in its arguments). */
public class TestBaseModel implements Parcelable {

  @SerializedName("batchTestId")
  private int batchTestId;

  public TestBaseModel() {
  }

  public int getBatchTestId() {
    return batchTestId;
  }

  protected TestBaseModel(Parcel in) {
    batchTestId = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(batchTestId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<TestBaseModel> CREATOR = new Creator<TestBaseModel>() {
    @Override
    public TestBaseModel createFromParcel(Parcel in) {
      return new TestBaseModel(in);
    }

    @Override
    public TestBaseModel[] newArray(int size) {
      return new TestBaseModel[size];
    }
  };
}
