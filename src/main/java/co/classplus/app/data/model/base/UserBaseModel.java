/*
 * Holds a user's fields for Gson to fill from the backend's JSON, each field bound to its JSON key
 * by @SerializedName, so a Java field can be renamed only if its annotation keeps the key. The
 * getters and setters read and write the fields with no checks. The class is Serializable, so the
 * whole object can be written out with its fields.
 */
package co.classplus.app.data.model.base;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the backend sends it; exists and signedUp answer an OTP check.
 */
public class UserBaseModel implements java.io.Serializable {

  /**
   * A primitive int: a missing or null id in the JSON leaves 0 here, never null.
   */
  @SerializedName("id")
  private int id;

  @SerializedName("name")
  private String name;

  @SerializedName("email")
  private String email;

  @SerializedName("mobile")
  private String mobile;

  @SerializedName("type")
  private int type;

  @SerializedName("imageUrl")
  private String imageUrl;

  @SerializedName("dob")
  private String dob;

  @SerializedName("bio")
  private String bio;

  /**
   * Kept as an int, not a boolean, so the JSON number is read as sent; if the key is missing, the
   * field stays 0, and so does signedUp.
   */
  @SerializedName("exists")
  private int exists;

  @SerializedName("signedUp")
  private int signedUp;

  @SerializedName("tag")
  private String tag;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getDob() {
    return dob;
  }

  public void setDob(String dob) {
    this.dob = dob;
  }

  public String getBio() {
    return bio;
  }

  public void setBio(String bio) {
    this.bio = bio;
  }

  public int getExists() {
    return exists;
  }

  public void setExists(int exists) {
    this.exists = exists;
  }

  public int getSignedUp() {
    return signedUp;
  }

  public void setSignedUp(int signedUp) {
    this.signedUp = signedUp;
  }

  /**
   * Read only here; Gson writes the field directly by reflection.
   */
  public String getTag() {
    return tag;
  }
}
