/*
 * Holds one store tab as Gson reads it and passes it between Android components as a Parcelable.
 * The parcel constructor reads tabName, tabCategory, then the three Option lists in exactly the
 * order writeToParcel writes them, and Option does the same for its id and name. Any new field
 * must therefore go in at the same position on both sides. The filter and category getters shield
 * callers from a null list.
 */
package co.classplus.app.data.model.videostore.storetabs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One tab of the store: its courses' category, sort options, filters and categories. */
public class TabModel implements Parcelable {

  @SerializedName("tabName")
  private String tabName;
  @SerializedName("tabCategory")
  private String tabCategory;
  /**
   * The empty-list initializers cover a missing key. An explicit null in the JSON, or a null list
   * written to a parcel, still leaves the field null, and getSortData has no fallback.
   */
  @SerializedName("sortData")
  private ArrayList<Option> sortData = new ArrayList<>();
  @SerializedName("filters")
  private ArrayList<Option> filters = new ArrayList<>();
  @SerializedName("categories")
  private ArrayList<Option> categories = new ArrayList<>();

  public TabModel() {
  }

  protected TabModel(Parcel in) {
    tabName = in.readString();
    tabCategory = in.readString();
    // createTypedArrayList returns null when writeTypedList was given null, so these lists can
    // come back null after a parcel round trip.
    sortData = in.createTypedArrayList(Option.CREATOR);
    filters = in.createTypedArrayList(Option.CREATOR);
    categories = in.createTypedArrayList(Option.CREATOR);
  }

  public String getTabName() {
    return tabName;
  }

  public void setTabName(String tabName) {
    this.tabName = tabName;
  }

  public String getTabCategory() {
    return tabCategory;
  }

  public void setTabCategory(String tabCategory) {
    this.tabCategory = tabCategory;
  }

  public ArrayList<Option> getSortData() {
    return sortData;
  }

  public ArrayList<Option> getFilters() {
    // A null field yields a new empty list on every call, so adding to that result does not change
    // the tab. Only a non-null field is returned as the shared instance.
    return filters == null ? new ArrayList<>() : filters;
  }

  public ArrayList<Option> getCategories() {
    return categories == null ? new ArrayList<>() : categories;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(tabName);
    dest.writeString(tabCategory);
    dest.writeTypedList(sortData);
    dest.writeTypedList(filters);
    dest.writeTypedList(categories);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<TabModel> CREATOR = new Creator<TabModel>() {
    @Override
    public TabModel createFromParcel(Parcel in) {
      return new TabModel(in);
    }

    @Override
    public TabModel[] newArray(int size) {
      return new TabModel[size];
    }
  };

  /** A sort option, filter or category: an id and its name. */
  public static class Option implements Parcelable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

    public Option() {
    }

    public Option(Integer id, String name) {
      this.id = id;
      this.name = name;
    }

    protected Option(Parcel in) {
      id = (Integer) in.readValue(Integer.class.getClassLoader());
      name = in.readString();
    }

    public Integer getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // writeValue records the value's type, so a null id is written and read back as null.
      // Writing it with writeInt would unbox it and throw on null.
      dest.writeValue(id);
      dest.writeString(name);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
      @Override
      public Option createFromParcel(Parcel in) {
        return new Option(in);
      }

      @Override
      public Option[] newArray(int size) {
        return new Option[size];
      }
    };
  }
}
