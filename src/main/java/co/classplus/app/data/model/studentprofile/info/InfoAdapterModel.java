/*
 * One profile section that Gson fills and that travels between screens as a Parcelable, taking its
 * InfoItemModel fields and optional SectionFooterData along. Besides the server's data it holds
 * isExpended, a flag changed through setExpended. The flag is also written to the parcel, so the
 * expanded state survives the trip. The parcel constructor reads in exactly the order
 * writeToParcel writes.
 */
package co.classplus.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A section of a user's profile with its fields.
 */
public class InfoAdapterModel implements Parcelable {

  /**
   * Gson builds the object through the no-argument constructor, so -1 stays when the JSON has no
   * sectionId and marks a section without one.
   */
  @SerializedName("sectionId")
  private int sectionId = -1;
  @SerializedName("sectionName")
  private String sectionName;
  @SerializedName("isValueEditable")
  private int isValueEditable;
  @SerializedName("subSections")
  private ArrayList<InfoItemModel> subSections;
  @SerializedName("sectionFooter")
  private SectionFooterData sectionFooter;
  private boolean isExpended;

  public InfoAdapterModel() {
  }

  protected InfoAdapterModel(Parcel in) {
    sectionId = in.readInt();
    sectionName = in.readString();
    isValueEditable = in.readInt();
    subSections = in.createTypedArrayList(InfoItemModel.CREATOR);
    // readParcelable returns null when writeParcelable was given null, so a missing footer comes
    // back as null.
    sectionFooter = in.readParcelable(SectionFooterData.class.getClassLoader());
    // Booleans travel as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads as true.
    isExpended = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(sectionId);
    dest.writeString(sectionName);
    dest.writeInt(isValueEditable);
    dest.writeTypedList(subSections);
    dest.writeParcelable(sectionFooter, flags);
    dest.writeByte((byte) (isExpended ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<InfoAdapterModel> CREATOR = new Creator<InfoAdapterModel>() {
    @Override
    public InfoAdapterModel createFromParcel(Parcel in) {
      return new InfoAdapterModel(in);
    }

    @Override
    public InfoAdapterModel[] newArray(int size) {
      return new InfoAdapterModel[size];
    }
  };

  public int getSectionId() {
    return sectionId;
  }

  public void setSectionId(int sectionId) {
    this.sectionId = sectionId;
  }

  public String getSectionName() {
    return sectionName;
  }

  public void setSectionName(String sectionName) {
    this.sectionName = sectionName;
  }

  public int getIsValueEditable() {
    return isValueEditable;
  }

  public ArrayList<InfoItemModel> getSubSections() {
    return subSections;
  }

  public void setSubSections(ArrayList<InfoItemModel> subSections) {
    this.subSections = subSections;
  }

  public boolean isExpended() {
    return isExpended;
  }

  public void setExpended(boolean expended) {
    isExpended = expended;
  }

  public SectionFooterData getSectionFooter() {
    return sectionFooter;
  }
}
