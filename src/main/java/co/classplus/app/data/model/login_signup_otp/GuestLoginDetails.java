/*
 * Extends UserLoginDetails with the guest's own id.
 */
package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.annotations.SerializedName;

/**
 * A guest's login: the login, and the guest's id.
 */
public class GuestLoginDetails extends UserLoginDetails {

  /**
   * Reads 0 when the key is absent.
   */
  @SerializedName("guestId")
  private int guestId;

  public int getGuestId() {
    return guestId;
  }

  public void setGuestId(int guestId) {
    this.guestId = guestId;
  }
}
