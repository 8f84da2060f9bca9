/*
 * Share payload that Gson reads from JSON: the template, the text, the template's data and an
 * analytics event. It is Parcelable by writing itself to the Parcel as one JSON string and reading
 * that string back with Gson. That is why the nested TemplateData and CleverTapEventData need no
 * Parcelable code of their own.
 */
package co.classplus.app.ui.common.appSharability.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** What the share dialog shares: a text made from a template, and the card's data. */
public class AppSharingData implements Parcelable {

  @SerializedName("shareTemplate")
  private String shareTemplate;
  /**
   * The only text field with a setter, so the text can be replaced after parsing.
   */
  @SerializedName("shareText")
  private String shareText;
  @SerializedName("templateData")
  private TemplateData templateData;
  @SerializedName("cleverTapEventData")
  private CleverTapEventData cleverTapEventData;

  public String getShareTemplate() {
    return shareTemplate;
  }

  public String getShareText() {
    return shareText;
  }

  public void setShareText(String shareText) {
    this.shareText = shareText;
  }

  public TemplateData getTemplateData() {
    return templateData;
  }

  public CleverTapEventData getCleverTapEventData() {
    return cleverTapEventData;
  }

  public void setCleverTapEventData(CleverTapEventData cleverTapEventData) {
    this.cleverTapEventData = cleverTapEventData;
  }

  public static class TemplateData {
    @SerializedName("title")
    private String title;
    @SerializedName("resourceKey")
    private String resourceKey;
    @SerializedName("appIcon")
    private String appIcon;
    @SerializedName("orgName")
    private String orgName;

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getResourceKey() {
      return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
      this.resourceKey = resourceKey;
    }

    public String getAppIcon() {
      return appIcon;
    }

    public void setAppIcon(String appIcon) {
      this.appIcon = appIcon;
    }

    public String getOrgName() {
      return orgName;
    }

    public void setOrgName(String orgName) {
      this.orgName = orgName;
    }
  }

  // Parcelled as its JSON, so the whole tree travels in one string.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written under their SerializedName keys; a null field is left out of the JSON and
    // comes back as null.
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<AppSharingData> CREATOR = new Creator<AppSharingData>() {
    @Override
    public AppSharingData createFromParcel(Parcel in) {
      // The event's property values are typed Object, so Gson reads JSON numbers in them back as
      // Double; for example, 3 becomes 3.0.
      return new Gson().fromJson(in.readString(), AppSharingData.class);
    }

    @Override
    public AppSharingData[] newArray(int size) {
      return new AppSharingData[size];
    }
  };
}
