/*
 * Gson reads the org's tax as a float from "feeSettings", then "tax". The tax is 0 when its key is
 * absent, and getFeeSettings is null without "feeSettings".
 */
package co.classplus.app.data.model.payments.settings;

import com.google.gson.annotations.SerializedName;

/**
 * The org's fee settings.
 */
public class FeeSettingsModel {

  @SerializedName("feeSettings")
  private FeeSettings feeSettings;

  public FeeSettings getFeeSettings() {
    return feeSettings;
  }

  public static class FeeSettings {

    @SerializedName("tax")
    private float tax;

    public float getTax() {
      return tax;
    }
  }
}
