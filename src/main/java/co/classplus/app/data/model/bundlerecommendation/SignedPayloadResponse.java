/*
 * Read-only Gson wrapper of the "signedPayload" string. The string is handed on as received and is
 * null when absent.
 */
package co.classplus.app.data.model.bundlerecommendation;

import com.google.gson.annotations.SerializedName;

/** The signed payload a payment page takes. */
public class SignedPayloadResponse {

  @SerializedName("data")
  private Payload data;

  public Payload getData() {
    return data;
  }

  public static class Payload {
    @SerializedName("signedPayload")
    private String signedPayload;

    public String getSignedPayload() {
      return signedPayload;
    }
  }
}
