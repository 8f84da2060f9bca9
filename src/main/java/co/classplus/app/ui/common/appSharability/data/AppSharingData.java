package co.classplus.app.ui.common.appSharability.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** What a share dialog shares: its text, link and the event it is recorded under. */
public class AppSharingData implements Parcelable {

  @SerializedName("title")
  private String title;

  @SerializedName("message")
  private String message;

  @SerializedName("url")
  private String url;

  @SerializedName("cleverTapEventData")
  private CleverTapEventData cleverTapEventData;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public CleverTapEventData getCleverTapEventData() {
    return cleverTapEventData;
  }

  public void setCleverTapEventData(CleverTapEventData cleverTapEventData) {
    this.cleverTapEventData = cleverTapEventData;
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

  public static final Creator<AppSharingData> CREATOR = new Creator<AppSharingData>() {
    @Override
    public AppSharingData createFromParcel(Parcel in) {
      return new Gson().fromJson(in.readString(), AppSharingData.class);
    }

    @Override
    public AppSharingData[] newArray(int size) {
      return new AppSharingData[size];
    }
  };

}
