/*
 * A name and mobile pair that implements Parcelable by hand. Both strings are written and read in
 * the same fixed order.
 */
package co.classplus.app.data.model.contact;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A contact picked to be added: its name and phone number as the phone shows them. */
public class ContactModel implements Parcelable {

  @SerializedName("name")
  private String name;
  @SerializedName("mobile")
  private String mobile;

  public ContactModel(String name, String mobile) {
    this.name = name;
    this.mobile = mobile;
  }

  /**
   * Reads name then mobile, matching writeToParcel. Swapping either side would put the phone
   * number in name.
   */
  protected ContactModel(Parcel in) {
    name = in.readString();
    mobile = in.readString();
  }

  public String getName() {
    return name;
  }

  public String getMobile() {
    return mobile;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(mobile);
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  /**
   * The static CREATOR that Parcelable needs to rebuild instances. It delegates to the Parcel
   * constructor above.
   */
  public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
    @Override
    public ContactModel createFromParcel(Parcel in) {
      return new ContactModel(in);
    }

    @Override
    public ContactModel[] newArray(int size) {
      return new ContactModel[size];
    }
  };
}
