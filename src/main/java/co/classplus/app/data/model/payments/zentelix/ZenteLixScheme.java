/*
 * Read-only Gson model of one EMI scheme, with getters only. Its values are fixed once the scheme
 * has been parsed.
 */
package co.classplus.app.data.model.payments.zentelix;

import com.google.gson.annotations.SerializedName;

/** An EMI scheme: its name and terms, the course prices it covers, its charges. */
public class ZenteLixScheme {

  @SerializedName("name")
  private String name;
  @SerializedName("scheme")
  private String scheme;
  @SerializedName("effectiveTenure")
  private String effectiveTenure;
  /**
   * Both price bounds are strings, not numbers, so a caller must parse them before comparing a
   * course price against the range.
   */
  @SerializedName("minPrice")
  private String minPrice;
  @SerializedName("maxPrice")
  private String maxPrice;
  /**
   * totalEMI and downpayment are ints and read 0 when their key is absent. processingFee is a
   * string and subventionCharges a float.
   */
  @SerializedName("totalEMI")
  private int totalEMI;
  @SerializedName("downpayment")
  private int downpayment;
  @SerializedName("processingFee")
  private String processingFee;
  @SerializedName("subventionCharges")
  private float subventionCharges;

  public String getName() {
    return name;
  }

  public String getScheme() {
    return scheme;
  }

  public String getEffectiveTenure() {
    return effectiveTenure;
  }

  public String getMinPrice() {
    return minPrice;
  }

  public String getMaxPrice() {
    return maxPrice;
  }

  public int getTotalEMI() {
    return totalEMI;
  }

  public int getDownpayment() {
    return downpayment;
  }

  public String getProcessingFee() {
    return processingFee;
  }

  public float getSubventionCharges() {
    return subventionCharges;
  }
}
