/*
 * Describes one row of the sign-up country list as Gson reads it. The same type also serves as a
 * group header row, told apart by isHeader. It is Serializable, so a row can be passed whole
 * through Java serialization, for example in a Bundle.
 */
package co.classplus.app.data.model.signups;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A country a user can sign up from.
 */
public class CountryResponse implements Serializable {

  @SerializedName("countryname")
  private String countryname;

  @SerializedName("countryFlag")
  private String countryFlag;

  @SerializedName("countryISO")
  private String countryISO;

  /**
   * The JSON key is also spelled "courtryCode". The field and its accessors can be renamed, but
   * the annotation's string must keep matching the server's key.
   */
  @SerializedName("courtryCode")
  private String courtryCode;

  /** A row that heads a group of the list (its name is the group's initial), not a country. */
  @SerializedName("isHeader")
  private boolean isHeader;

  public boolean isHeader() {
    return isHeader;
  }

  public void setHeader(boolean header) {
    isHeader = header;
  }

  public String getCountryname() {
    return countryname;
  }

  public void setCountryname(String countryname) {
    this.countryname = countryname;
  }

  public String getCountryFlag() {
    return countryFlag;
  }

  public void setCountryFlag(String countryFlag) {
    this.countryFlag = countryFlag;
  }

  public String getCountryISO() {
    return countryISO;
  }

  public void setCountryISO(String countryISO) {
    this.countryISO = countryISO;
  }

  public String getCourtryCode() {
    return courtryCode;
  }

  public void setCourtryCode(String courtryCode) {
    this.courtryCode = courtryCode;
  }
}
