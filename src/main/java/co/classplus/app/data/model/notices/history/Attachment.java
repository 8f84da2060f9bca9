/*
 * Carries one attachment in two forms: as parsed by Gson and as passed between Android components
 * through a Parcel. Only url, fileName, localPath and pathUri go into the parcel, in that fixed
 * order. createdByName and modifiedFileName come back null on the rebuilt copy.
 */
package co.classplus.app.data.model.notices.history;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A file attached to a test or a note: its link once uploaded, or the picked file on the device. */
public class Attachment implements Parcelable {

  @SerializedName("url")
  private String url;
  @SerializedName("fileName")
  private String fileName;
  private String localPath = "";
  private Uri pathUri;
  @SerializedName("createdByName")
  private String createdByName;
  /** The name a download is saved under when the file's own name is taken. */
  private String modifiedFileName;

  public Attachment() {
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public Uri getPathUri() {
    return pathUri;
  }

  public void setPathUri(Uri pathUri) {
    this.pathUri = pathUri;
  }

  public String getCreatedByName() {
    return createdByName;
  }

  public void setCreatedByName(String createdByName) {
    this.createdByName = createdByName;
  }

  public String getModifiedFileName() {
    return modifiedFileName;
  }

  public void setModifiedFileName(String modifiedFileName) {
    this.modifiedFileName = modifiedFileName;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them. A new parcelled field must go
   * at the same place in both methods, or every later value is read shifted.
   */
  protected Attachment(Parcel in) {
    url = in.readString();
    fileName = in.readString();
    localPath = in.readString();
    // Read with Uri's class loader so the Uri object can be rebuilt; a null written on the other
    // side reads back as null.
    pathUri = in.readParcelable(Uri.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(fileName);
    dest.writeString(localPath);
    dest.writeParcelable(pathUri, flags);
  }

  @Override
  public int describeContents() {
    // 0 because the parcel holds only strings and a Uri, no file descriptors.
    return 0;
  }

  /**
   * Lets Android rebuild an Attachment, or size an array of them, when reading from a parcel.
   */
  public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
    @Override
    public Attachment createFromParcel(Parcel in) {
      return new Attachment(in);
    }

    @Override
    public Attachment[] newArray(int size) {
      return new Attachment[size];
    }
  };
}
