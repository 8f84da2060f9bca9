/*
 * A profile tab that nests two parcelable lists: its own SubTabFilter filters and its SubTabs,
 * each of which has filters of its own. Gson fills it from JSON. The parcel methods copy the whole
 * tree by writing each nested list with writeTypedList and rebuilding it with the matching
 * CREATOR.
 */
package co.classplus.app.data.model.studentprofile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * A tab of a user's profile: its name and the category the backend serves its data under.
 */
public class Tab implements Parcelable {

  @SerializedName("tabName")
  private String tabName;
  @SerializedName("tabCategory")
  private Integer tabCategory;
  @SerializedName("filters")
  private ArrayList<SubTabFilter> filters;
  @SerializedName("subTabs")
  private ArrayList<SubTabs> subTabs;

  public Tab() {
  }

  protected Tab(Parcel in) {
    tabName = in.readString();
    // readValue keeps tabCategory as an Integer, so a missing category stays null after a round
    // trip rather than turning into 0.
    tabCategory = (Integer) in.readValue(Integer.class.getClassLoader());
    // Filters are read before sub-tabs, the same order writeToParcel uses. Swapping either side
    // would feed sub-tab data to the wrong CREATOR.
    filters = in.createTypedArrayList(SubTabFilter.CREATOR);
    subTabs = in.createTypedArrayList(SubTabs.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(tabName);
    dest.writeValue(tabCategory);
    dest.writeTypedList(filters);
    dest.writeTypedList(subTabs);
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

  /** The filters the tab offers, or null. */
  public ArrayList<SubTabFilter> getFilters() {
    return filters;
  }

  /** The tab's sub-tabs (the performance tab's), or null. */
  public ArrayList<SubTabs> getSubTabs() {
    return subTabs;
  }
}
