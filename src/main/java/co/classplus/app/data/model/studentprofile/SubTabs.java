/*
 * Holds a sub-tab's id, name and filter list; Gson reads it, and it is carried between screens as
 * a Parcelable. Its only constructor is the protected parcel one, so it is not built by hand
 * outside this package or a subclass.
 */
package co.classplus.app.data.model.studentprofile;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A sub-tab of a profile tab (the performance tab's "Batch test", "Course test" ...), with its filters. */
public class SubTabs implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  @SerializedName("filters")
  private ArrayList<SubTabFilter> filters;

  protected SubTabs(Parcel in) {
    id = in.readInt();
    name = in.readString();
    // createTypedArrayList pairs with writeTypedList below and rebuilds each filter through
    // SubTabFilter.CREATOR. A list written as null comes back as null.
    filters = in.createTypedArrayList(SubTabFilter.CREATOR);
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public ArrayList<SubTabFilter> getFilters() {
    return filters;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeTypedList(filters);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<SubTabs> CREATOR = new Creator<SubTabs>() {
    @Override
    public SubTabs createFromParcel(Parcel in) {
      return new SubTabs(in);
    }

    @Override
    public SubTabs[] newArray(int size) {
      return new SubTabs[size];
    }
  };
}
