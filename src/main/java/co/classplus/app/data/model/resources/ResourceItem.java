/*
 * Mutable model of one resource item, read by Gson and passed between Android components as a
 * Parcelable. writeToParcel turns the whole object into one JSON string, tags list included, and
 * CREATOR parses that string back. The receiver therefore gets a new object tree with the same
 * values. Flags such as isLive, isHidden and speedControl are ints, 0 when their key is absent,
 * and duration stays a string.
 */
package co.classplus.app.data.model.resources;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A video (or other file) of a batch or of the free resources. */
public class ResourceItem implements Parcelable {

  @SerializedName("id")
  private int id;

  @SerializedName("title")
  private String title;

  @SerializedName("key")
  private String key;

  @SerializedName("type")
  private String type;

  @SerializedName("url")
  private String url;

  @SerializedName("thumbnailUrl")
  private String thumbnailUrl;

  /**
   * List of NameId read from the "tags" array; it has no default, so it is null when the key is
   * absent.
   */
  @SerializedName("tags")
  private java.util.ArrayList<co.classplus.app.data.model.base.NameId> tags;

  @SerializedName("createdByName")
  private String createdByName;

  @SerializedName("isLive")
  private int isLive;

  @SerializedName("duration")
  private String duration;

  @SerializedName("isHidden")
  private int isHidden;

  @SerializedName("speedControl")
  private int speedControl;


  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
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

  public int getIsLive() {
    return isLive;
  }

  public void setIsLive(int isLive) {
    this.isLive = isLive;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public int getIsHidden() {
    return isHidden;
  }

  public void setIsHidden(int isHidden) {
    this.isHidden = isHidden;
  }

  public int getSpeedControl() {
    return speedControl;
  }

  public void setSpeedControl(int speedControl) {
    this.speedControl = speedControl;
  }



  // Parcelled as its JSON, so the whole tree travels in one string.
  @Override
  public int describeContents() {
    // 0 because the parcel carries only one string and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the one string that createFromParcel reads back, using a new Gson on each call.
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<ResourceItem> CREATOR = new Creator<ResourceItem>() {
    @Override
    public ResourceItem createFromParcel(Parcel in) {
      // Parses by the same @SerializedName keys used when writing, so both ends of the parcel stay
      // in step.
      return new Gson().fromJson(in.readString(), ResourceItem.class);
    }

    @Override
    public ResourceItem[] newArray(int size) {
      // Empty slots for Android to fill when it reads an array of items.
      return new ResourceItem[size];
    }
  };

}
