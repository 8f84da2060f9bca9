/*
 * Model of a fixed footer that Gson reads and that moves between components as a Parcelable. The
 * three strings are parceled directly. The EmblemModel is turned into a JSON string by a new Gson
 * on write and parsed back on read. The reading constructor must follow the same four-step order
 * as writeToParcel.
 */
package co.classplus.app.data.model.wellenia.Fixed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import co.classplus.app.data.model.wellenia.EmblemModel;

/**
 * The fixed footer of a cards tab: a heading, an image, a background colour and an emblem with
 * its link.
 */
public class FixedModel implements Parcelable {

  @SerializedName("heading")
  private String heading;

  @SerializedName("imageUrl")
  private String imageUrl;

  @SerializedName("bgColor")
  private String bgColor;

  @SerializedName("emblem")
  private EmblemModel emblem;

  public FixedModel() {
  }

  protected FixedModel(Parcel in) {
    heading = in.readString();
    imageUrl = in.readString();
    bgColor = in.readString();
    // A null emblem is written as the JSON text null, which Gson parses back to null, so a missing
    // emblem survives the round trip.
    emblem = new Gson().fromJson(in.readString(), EmblemModel.class);
  }

  public static final Creator<FixedModel> CREATOR = new Creator<FixedModel>() {
    @Override
    public FixedModel createFromParcel(Parcel in) {
      return new FixedModel(in);
    }

    @Override
    public FixedModel[] newArray(int size) {
      return new FixedModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(heading);
    dest.writeString(imageUrl);
    dest.writeString(bgColor);
    dest.writeString(new Gson().toJson(emblem));
  }

  public String getHeading() {
    return heading;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getBgColor() {
    return bgColor;
  }

  public EmblemModel getEmblem() {
    return emblem;
  }
}
