/*
 * Holds a help contact's four strings, filled by Gson from JSON and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor write and read the same
 * four strings in the same order, which keeps a round trip intact.
 */
package co.classplus.app.data.model.tabs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The help a user can call or message: a heading, a line under it, and the numbers.
 */
public class CallHelpModel implements Parcelable {

  @SerializedName("heading")
  private String heading;

  @SerializedName("subHeading")
  private String subHeading;

  @SerializedName("mobile")
  private String mobile;

  @SerializedName("whatsappNumber")
  private String whatsappNumber;

  public CallHelpModel() {
  }

  /**
   * Reads back in the order writeToParcel writes: heading, subHeading, mobile, whatsappNumber. A
   * new field must go at the same position in both methods.
   */
  protected CallHelpModel(Parcel in) {
    heading = in.readString();
    subHeading = in.readString();
    mobile = in.readString();
    whatsappNumber = in.readString();
  }

  /**
   * Android calls this to rebuild instances from a Parcel. newArray only makes an array of nulls
   * of the given size.
   */
  public static final Creator<CallHelpModel> CREATOR = new Creator<CallHelpModel>() {
    @Override
    public CallHelpModel createFromParcel(Parcel in) {
      return new CallHelpModel(in);
    }

    @Override
    public CallHelpModel[] newArray(int size) {
      return new CallHelpModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(heading);
    dest.writeString(subHeading);
    dest.writeString(mobile);
    dest.writeString(whatsappNumber);
  }

  public String getHeading() {
    return heading;
  }

  public String getSubHeading() {
    return subHeading;
  }

  public String getMobile() {
    return mobile;
  }

  public String getWhatsappNumber() {
    return whatsappNumber;
  }
}
