/*
 * Holds an int id and a display name and plugs them into Selectable: getItemId gives the id as
 * text, getItemName gives the name, and setIsSelected passes the picked flag to the inherited
 * setSelected. Identity rests on the id alone, so two objects with the same id and different names
 * are equal and collide in sets and maps. Parcelling writes the object as one Gson JSON string and
 * rebuilds it from that string.
 */
package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import co.classplus.app.ui.base.Selectable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A named choice with an id (a filter option, a batch, a co-owner, a tag), and whether the user picked it. */
public class NameId extends Selectable implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;

  public NameId(String name, int id) {
    this.name = name;
    this.id = id;
  }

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

  public void setIsSelected(boolean selected) {
    // Keeps no flag of its own; the state lives in Selectable and is set through its setSelected.
    setSelected(selected);
  }

  @Override
  public String getItemId() {
    // Turns the int into text, for example id 42 becomes "42".
    return String.valueOf(id);
  }

  @Override
  public String getItemName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    // Only id counts, and hashCode returns that same id, so the equals/hashCode contract holds;
    // for example NameId("A", 5) equals NameId("B", 5).
    return o instanceof NameId && ((NameId) o).id == id;
  }

  @Override
  public int hashCode() {
    return id;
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
      // Reads back the single JSON string that writeToParcel wrote, so the two methods must stay
      // paired.
      return new Gson().fromJson(in.readString(), NameId.class);
    }

    @Override
    public NameId[] newArray(int size) {
      return new NameId[size];
    }
  };
}
