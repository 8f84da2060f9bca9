/*
 * Holds one answer option of a feedback question, as Gson reads it from JSON, plus a selection
 * flag that the screen toggles. It travels between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. CREATOR is the hook
 * Android calls to rebuild an Option from a Parcel.
 */
package co.classplus.app.data.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;
import co.classplus.app.data.model.common.deeplink.DeeplinkModel;
import com.google.gson.annotations.SerializedName;

/** An answer to a feedback question: its text, and the question or link it leads to. */
public class Option implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  /**
   * Boxed so that a missing child question stays null. It is written with writeValue, which
   * carries null through the Parcel, where writeInt could not.
   */
  @SerializedName("childQuestionId")
  private Integer childQuestionId;
  @SerializedName("responseText")
  private String responseText;
  @SerializedName("deeplink")
  private DeeplinkModel deeplinkModel;
  /**
   * It has no SerializedName but is not transient, so Gson still reads and writes it under its own
   * field name. It also travels in the Parcel as one byte.
   */
  private boolean isSelected;

  /**
   * Leaves deeplinkModel null and isSelected false.
   */
  public Option(int id, String name, Integer childQuestionId, String responseText) {
    this.id = id;
    this.name = name;
    this.childQuestionId = childQuestionId;
    this.responseText = responseText;
  }

  /**
   * Must read in the same order writeToParcel writes. Reordering either side shifts every field
   * after the change, so each later read gets the wrong value.
   */
  protected Option(Parcel in) {
    id = in.readInt();
    name = in.readString();
    childQuestionId = (Integer) in.readValue(Integer.class.getClassLoader());
    responseText = in.readString();
    // The cast holds because writeSerializable takes only a Serializable, so DeeplinkModel is one.
    deeplinkModel = (DeeplinkModel) in.readSerializable();
    // Any nonzero byte reads as true. The writer only ever sends 1 or 0.
    isSelected = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeValue(childQuestionId);
    dest.writeString(responseText);
    dest.writeSerializable(deeplinkModel);
    dest.writeByte((byte) (isSelected ? 1 : 0));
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

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Integer getChildQuestionId() {
    return childQuestionId;
  }

  public String getResponseText() {
    return responseText;
  }

  public DeeplinkModel getDeeplinkModel() {
    return deeplinkModel;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }
}
