package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.annotations.SerializedName;

/**
 * A guest's login.
 */
public class GuestLoginDetails {

  @SerializedName("guestId")
  private int guestId;

  @SerializedName("organizationDetails")
  private OrganizationDetails organizationDetails;

  public int getGuestId() {
    return guestId;
  }

  public void setGuestId(int guestId) {
    this.guestId = guestId;
  }

  public OrganizationDetails getOrganizationDetails() {
    return organizationDetails;
  }

  public void setOrganizationDetails(OrganizationDetails organizationDetails) {
    this.organizationDetails = organizationDetails;
  }
}
