package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** An id with its name (a tag), and whether the user picked it. */
public class NameId implements Parcelable {

  @SerializedName("id")
  private int id;

  @SerializedName("name")
  private String name;


  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @SerializedName("isSelected")
  private boolean isSelected;

  public boolean isSelected() {
    return isSelected;
  }

  public void setIsSelected(boolean selected) {
    isSelected = selected;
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

  public static final Creator<NameId> CREATOR = new Creator<NameId>() {
    @Override
    public NameId createFromParcel(Parcel in) {
      return new Gson().fromJson(in.readString(), NameId.class);
    }

    @Override
    public NameId[] newArray(int size) {
      return new NameId[size];
    }
  };

}
