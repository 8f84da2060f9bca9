/*
 * Parcelable by hand: id, heading, sub-heading, the boxed multiselect flag and a typed list of
 * Option items. The Parcel constructor reads these in exactly the order writeToParcel writes them,
 * so any field added must be added to both at the same position.
 */
package co.classplus.app.data.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A feedback question: heading, sub-heading, whether several answers may be chosen, and its options. */
public class CustomerFeedbackModel implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("heading")
  private String heading;
  @SerializedName("subHeading")
  private String subHeading;
  /**
   * A boxed Integer, so an absent key stays null.
   */
  @SerializedName("isMultiselect")
  private Integer isMultiselect;
  @SerializedName("options")
  private ArrayList<Option> options;

  public CustomerFeedbackModel(int id, String heading, String subHeading, Integer isMultiselect,
      ArrayList<Option> options) {
    this.id = id;
    this.heading = heading;
    this.subHeading = subHeading;
    this.isMultiselect = isMultiselect;
    this.options = options;
  }

  protected CustomerFeedbackModel(Parcel in) {
    id = in.readInt();
    heading = in.readString();
    subHeading = in.readString();
    // readValue pairs with writeValue and keeps a null Integer null. readInt could not carry null.
    isMultiselect = (Integer) in.readValue(Integer.class.getClassLoader());
    // Uses Option's CREATOR, so Option must itself be Parcelable. A null list written by
    // writeTypedList comes back as null, not empty.
    options = in.createTypedArrayList(Option.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(heading);
    dest.writeString(subHeading);
    // writeValue rather than writeInt, so a null isMultiselect survives the round trip.
    dest.writeValue(isMultiselect);
    dest.writeTypedList(options);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The static CREATOR that Parcelable needs. createFromParcel delegates to the Parcel
   * constructor, whose read order must match writeToParcel.
   */
  public static final Creator<CustomerFeedbackModel> CREATOR = new Creator<CustomerFeedbackModel>() {
    @Override
    public CustomerFeedbackModel createFromParcel(Parcel in) {
      return new CustomerFeedbackModel(in);
    }

    @Override
    public CustomerFeedbackModel[] newArray(int size) {
      return new CustomerFeedbackModel[size];
    }
  };

  public int getId() {
    return id;
  }

  public String getHeading() {
    return heading;
  }

  public String getSubHeading() {
    return subHeading;
  }

  public Integer getIsMultiselect() {
    return isMultiselect;
  }

  public ArrayList<Option> getOptions() {
    return options;
  }
}
