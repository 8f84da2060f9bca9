/*
 * Gson reads the "data" object into OrgSettings, a read-only set of int flags plus the device
 * country string. The flags are primitive ints, so a key missing from the JSON reads as 0, the
 * same as an explicit "no".
 */
package co.classplus.app.data.model.splash;

import com.google.gson.annotations.SerializedName;

/**
 * The org's login settings, fetched before the user logs in. The flags are status values (1 yes,
 * 0 no); loginType is 0 for a mobile number and 1 for an e-mail.
 */
public class OrgSettingsResponse {

  @SerializedName("data")
  private OrgSettings data;

  public OrgSettings getData() {
    return data;
  }

  public static class OrgSettings {

    @SerializedName("toShowAlternateOption")
    private int toShowAlternateOption;

    @SerializedName("guestLoginEnabled")
    private int guestLoginEnabled;

    @SerializedName("isParentLoginAvailable")
    private int isParentLoginAvailable;

    @SerializedName("loginType")
    private int loginType;

    @SerializedName("isRetryViaCallEnabled")
    private int isRetryViaCallEnabled;

    @SerializedName("isMobileVerificationRequired")
    private int isMobileVerificationRequired;

    @SerializedName("isEmailRequired")
    private int isEmailRequired;

    /**
     * A plain string, unlike the flags, so it stays null when the key is missing.
     */
    @SerializedName("deviceCountry")
    private String deviceCountry;

    public int getToShowAlternateOption() {
      return toShowAlternateOption;
    }

    public int getGuestLoginEnabled() {
      return guestLoginEnabled;
    }

    public int getIsParentLoginAvailable() {
      return isParentLoginAvailable;
    }

    public int getLoginType() {
      return loginType;
    }

    public int getIsRetryViaCallEnabled() {
      return isRetryViaCallEnabled;
    }

    public int getIsMobileVerificationRequired() {
      return isMobileVerificationRequired;
    }

    /**
     * Returns Integer although the field is an int. The value is autoboxed, so it is never null.
     * The method is named without the get prefix that its neighbours use, so search for
     * isEmailRequired when tracing where it is used.
     */
    public Integer isEmailRequired() {
      return isEmailRequired;
    }

    public String getDeviceCountry() {
      return deviceCountry;
    }
  }
}
