/*
 * One field of a profile section, filled by Gson and passed between screens as a Parcelable.
 * Values are all kept as strings, including options, which stays raw JSON text for the caller to
 * parse. Setters exist for most fields, but iconUrl, sectionId and parentId have none, so they
 * come only from JSON or a parcel. The parcel constructor must read the ten fields in the order
 * writeToParcel writes them.
 */
package co.classplus.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One field of a profile section: its name, type, value and options (a JSON array, for radio and
 * drop-down fields).
 */
public class InfoItemModel implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("subSectionName")
  private String subSectionName;
  @SerializedName("type")
  private String type;
  @SerializedName("value")
  private String value;
  /**
   * Raw JSON array text, so parse it before use and expect null when the key is missing.
   */
  @SerializedName("options")
  private String options;
  @SerializedName("iconUrl")
  private String iconUrl;
  /**
   * isMandatory and isValueEditable are ints, so a missing key reads as 0.
   */
  @SerializedName("isMandatory")
  private int isMandatory;
  @SerializedName("isValueEditable")
  private int isValueEditable;
  /**
   * Starts at -1, which stays when the JSON has no sectionId and Gson uses the no-argument
   * constructor. Reading from a parcel always overwrites it with the written value.
   */
  @SerializedName("sectionId")
  private int sectionId = -1;
  /**
   * Boxed so it can be null. writeValue and readValue carry that null through the parcel, whereas
   * an int would turn it into 0.
   */
  @SerializedName("parentId")
  private Integer parentId;

  public InfoItemModel() {
  }

  protected InfoItemModel(Parcel in) {
    id = in.readInt();
    subSectionName = in.readString();
    type = in.readString();
    value = in.readString();
    options = in.readString();
    iconUrl = in.readString();
    isMandatory = in.readInt();
    isValueEditable = in.readInt();
    sectionId = in.readInt();
    parentId = (Integer) in.readValue(Integer.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(subSectionName);
    dest.writeString(type);
    dest.writeString(value);
    dest.writeString(options);
    dest.writeString(iconUrl);
    dest.writeInt(isMandatory);
    dest.writeInt(isValueEditable);
    dest.writeInt(sectionId);
    dest.writeValue(parentId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<InfoItemModel> CREATOR = new Creator<InfoItemModel>() {
    @Override
    public InfoItemModel createFromParcel(Parcel in) {
      return new InfoItemModel(in);
    }

    @Override
    public InfoItemModel[] newArray(int size) {
      return new InfoItemModel[size];
    }
  };

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getSubSectionName() {
    return subSectionName;
  }

  public void setSubSectionName(String subSectionName) {
    this.subSectionName = subSectionName;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getOptions() {
    return options;
  }

  public void setOptions(String options) {
    this.options = options;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public int getIsMandatory() {
    return isMandatory;
  }

  public void setIsMandatory(int isMandatory) {
    this.isMandatory = isMandatory;
  }

  public int getIsValueEditable() {
    return isValueEditable;
  }

  public void setIsValueEditable(int isValueEditable) {
    this.isValueEditable = isValueEditable;
  }

  public int getSectionId() {
    return sectionId;
  }

  public Integer getParentId() {
    return parentId;
  }
}
