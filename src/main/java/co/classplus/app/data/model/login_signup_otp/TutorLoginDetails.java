/*
 * Extends UserLoginDetails with the tutor's id and plan details. premiumStatus and premiumType
 * stay raw ints, and upgradeToProModel stays unparsed JSON. Every field has a setter, so the
 * stored details can be updated after parsing.
 */
package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A tutor's login: the session and the tutor's plan.
 */
public class TutorLoginDetails extends UserLoginDetails {

  @SerializedName("tutorId")
  private int tutorId;

  /**
   * A string as sent. Nothing here parses it or compares it with today.
   */
  @SerializedName("premiumExpiry")
  private String premiumExpiry;

  /**
   * Both plan fields are ints copied as received, and a missing key reads 0. Their values are not
   * given any meaning here.
   */
  @SerializedName("premiumStatus")
  private int premiumStatus;

  @SerializedName("premiumType")
  private int premiumType;

  /**
   * Kept as a raw JsonElement so that any JSON shape parses. A reader must check its type first,
   * and it is null when the key is absent.
   */
  @SerializedName("upgradeToProModel")
  private JsonElement upgradeToProModel;

  public int getTutorId() {
    return tutorId;
  }

  public void setTutorId(int tutorId) {
    this.tutorId = tutorId;
  }

  public String getPremiumExpiry() {
    return premiumExpiry;
  }

  public void setPremiumExpiry(String premiumExpiry) {
    this.premiumExpiry = premiumExpiry;
  }

  public int getPremiumStatus() {
    return premiumStatus;
  }

  public void setPremiumStatus(int premiumStatus) {
    this.premiumStatus = premiumStatus;
  }

  public int getPremiumType() {
    return premiumType;
  }

  public void setPremiumType(int premiumType) {
    this.premiumType = premiumType;
  }

  public JsonElement getUpgradeToProModel() {
    return upgradeToProModel;
  }

  public void setUpgradeToProModel(JsonElement upgradeToProModel) {
    this.upgradeToProModel = upgradeToProModel;
  }
}
