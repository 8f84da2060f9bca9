/*
 * Carries the profile's owner between screens. Gson fills it from JSON, and because it implements
 * Parcelable it can go into an Intent or Bundle. A Parcel holds values without names, so the
 * parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package co.classplus.app.data.model.studentprofile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Whose profile is shown: the user's ids, name, picture, mobile and user type.
 */
public class MetaData implements Parcelable {

  @SerializedName("userId")
  private Integer userId;
  @SerializedName("studentId")
  private Integer studentId;
  @SerializedName("name")
  private String name;
  @SerializedName("imageUrl")
  private String imageUrl;
  @SerializedName("mobile")
  private String mobile;
  @SerializedName("type")
  private Integer type;

  public MetaData() {
  }

  protected MetaData(Parcel in) {
    // readValue with Integer's class loader gives back the boxed value or null, matching
    // writeValue. A missing id therefore survives the round trip as null instead of becoming 0.
    userId = (Integer) in.readValue(Integer.class.getClassLoader());
    studentId = (Integer) in.readValue(Integer.class.getClassLoader());
    name = in.readString();
    imageUrl = in.readString();
    mobile = in.readString();
    type = (Integer) in.readValue(Integer.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Keep this order in step with the constructor above: userId, studentId, name, imageUrl,
    // mobile, type. A new field must go in at the same spot on both sides.
    dest.writeValue(userId);
    dest.writeValue(studentId);
    dest.writeString(name);
    dest.writeString(imageUrl);
    dest.writeString(mobile);
    dest.writeValue(type);
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }

  public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
    @Override
    public MetaData createFromParcel(Parcel in) {
      return new MetaData(in);
    }

    @Override
    public MetaData[] newArray(int size) {
      return new MetaData[size];
    }
  };

  public Integer getUserId() {
    return userId;
  }

  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  public Integer getStudentId() {
    return studentId;
  }

  public void setStudentId(Integer studentId) {
    this.studentId = studentId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }
}
