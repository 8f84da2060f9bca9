/*
 * Reads the org details two levels down, under data and then organizationDetails. Either level is
 * null when its key is absent.
 */
package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.annotations.SerializedName;

/**
 * The org's details as the backend sends them.
 */
public class OrgDetailsResponse {

  @SerializedName("data")
  private OrgDetailsData orgDetailsData;

  public OrgDetailsData getOrgDetailsData() {
    return orgDetailsData;
  }

  public static class OrgDetailsData {

    @SerializedName("organizationDetails")
    private OrganizationDetails organizationDetails;

    public OrganizationDetails getOrganizationDetails() {
      return organizationDetails;
    }
  }
}
