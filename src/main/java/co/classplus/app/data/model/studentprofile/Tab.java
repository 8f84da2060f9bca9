package co.classplus.app.data.model.studentprofile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A tab of a user's profile: its name and the category the backend serves its data under.
 */
public class Tab implements Parcelable {

  @SerializedName("tabName")
  private String tabName;
  @SerializedName("tabCategory")
  private Integer tabCategory;

  public Tab() {
  }

  protected Tab(Parcel in) {
    tabName = in.readString();
    tabCategory = (Integer) in.readValue(Integer.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(tabName);
    dest.writeValue(tabCategory);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<Tab> CREATOR = new Creator<Tab>() {
    @Override
    public Tab createFromParcel(Parcel in) {
      return new Tab(in);
    }

    @Override
    public Tab[] newArray(int size) {
      return new Tab[size];
    }
  };

  public String getTabName() {
    return tabName;
  }

  public void setTabName(String tabName) {
    this.tabName = tabName;
  }

  public Integer getTabCategory() {
    return tabCategory;
  }

  public void setTabCategory(Integer tabCategory) {
    this.tabCategory = tabCategory;
  }
}
