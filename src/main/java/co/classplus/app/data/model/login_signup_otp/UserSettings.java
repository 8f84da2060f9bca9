/*
 * Holds three notification settings as ints, read by Gson from the "sms", "emails" and
 * "notifications" keys; a key absent from the JSON leaves its field at 0.
 */
package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.annotations.SerializedName;

/**
 * The user's notification settings.
 */
public class UserSettings {

  @SerializedName("sms")
  private int sms;

  @SerializedName("emails")
  private int emails;

  @SerializedName("notifications")
  private int notifications;

  public int getSms() {
    return sms;
  }

  public void setSms(int sms) {
    this.sms = sms;
  }

  public int getEmails() {
    return emails;
  }

  public void setEmails(int emails) {
    this.emails = emails;
  }

  public int getNotifications() {
    return notifications;
  }

  public void setNotifications(int notifications) {
    this.notifications = notifications;
  }
}
