/*
 * Describes one resource folder as Gson reads it: its id, name, tags and creator's name. Instead
 * of parcelling field by field, it turns the whole object into one JSON string with Gson and reads
 * it back the same way. That keeps the Parcel format in step with the JSON mapping and avoids a
 * second hand-written field order.
 */
package co.classplus.app.data.model.freeresources;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A folder of resources. */
public class FolderModel implements Parcelable {

  @SerializedName("id")
  private int id;

  @SerializedName("name")
  private String name;

  /**
   * Null when the JSON has no tags key, because nothing initialises the list.
   */
  @SerializedName("tags")
  private java.util.ArrayList<co.classplus.app.data.model.base.NameId> tags;

  @SerializedName("createdByName")
  private String createdByName;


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

  public java.util.ArrayList<co.classplus.app.data.model.base.NameId> getTags() {
    return tags;
  }

  public void setTags(java.util.ArrayList<co.classplus.app.data.model.base.NameId> tags) {
    this.tags = tags;
  }

  public String getCreatedByName() {
    return createdByName;
  }

  public void setCreatedByName(String createdByName) {
    this.createdByName = createdByName;
  }



  // Parcelled as its JSON, so the whole tree travels in one string.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Gson serialises every non-transient field under its SerializedName key. A field added later
    // therefore parcels with no change here.
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<FolderModel> CREATOR = new Creator<FolderModel>() {
    @Override
    public FolderModel createFromParcel(Parcel in) {
      // Reads back the single string that writeToParcel wrote. Because fromJson rebuilds from that
      // text, the result is a new object, not the one that was parcelled.
      return new Gson().fromJson(in.readString(), FolderModel.class);
    }

    @Override
    public FolderModel[] newArray(int size) {
      return new FolderModel[size];
    }
  };

}
