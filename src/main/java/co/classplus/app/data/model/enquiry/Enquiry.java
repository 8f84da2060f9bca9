/*
 * Parcelable through Gson rather than field by field. writeToParcel writes the whole object as one
 * JSON string, and CREATOR parses it back, so a parcel round-trip follows the @SerializedName
 * keys.
 */
package co.classplus.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * An enquiry from a prospective student.
 */
public class Enquiry implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  @SerializedName("mobile")
  private String mobile;
  @SerializedName("subject")
  private String subject;
  @SerializedName("assignedLead")
  private String assignedLead;
  @SerializedName("source")
  private String source;
  @SerializedName("notes")
  private String notes;
  @SerializedName("createdAt")
  private String createdAt;
  /**
   * The field name differs from the JSON key "sendSMS". Only the annotation links them, so the
   * Gson-based parcel uses "sendSMS" too.
   */
  @SerializedName("sendSMS")
  private int sendSms;
  @SerializedName("status")
  private String status;

  /**
   * A public no-arg constructor, which Gson uses when createFromParcel parses the string.
   */
  public Enquiry() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Gson skips null fields by default, so null strings are left out here and come back null.
    // Primitive ints are always written.
    dest.writeString(new Gson().toJson(this));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<Enquiry> CREATOR = new Creator<Enquiry>() {
    @Override
    public Enquiry createFromParcel(Parcel in) {
      // Reads exactly one string, matching the single writeString above. An added field is carried
      // automatically as long as Gson can map it.
      return new Gson().fromJson(in.readString(), Enquiry.class);
    }

    @Override
    public Enquiry[] newArray(int size) {
      return new Enquiry[size];
    }
  };

  public int getId() { return id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getMobile() { return mobile; }
  public void setMobile(String mobile) { this.mobile = mobile; }
  public String getSubject() { return subject; }
  public void setSubject(String subject) { this.subject = subject; }
  public String getAssignedLead() { return assignedLead; }
  public String getSource() { return source; }
  public String getNotes() { return notes; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getCreatedAt() { return createdAt; }
  public int getSendSms() { return sendSms; }
  public String getStatus() { return status; }
}
