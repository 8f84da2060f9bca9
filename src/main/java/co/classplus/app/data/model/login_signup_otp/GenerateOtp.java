/*
 * Holds the top-level status and message of the reply. The nested data holds the session id and
 * OTP hash that a later verification needs.
 */
package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to an OTP request: the session the OTP belongs to.
 */
public class GenerateOtp {

  @SerializedName("status")
  private String status;

  @SerializedName("message")
  private String message;

  @SerializedName("data")
  private GenerateOtpResponse data;

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public GenerateOtpResponse getData() {
    return data;
  }

  public static class GenerateOtpResponse {

    /**
     * A primitive long, so a missing value reads as 0 rather than null.
     */
    @SerializedName("sessionId")
    private long sessionId;

    /**
     * Stored exactly as sent. Nothing here checks or hashes it.
     */
    @SerializedName("otpHash")
    private String otpHash;

    public long getSessionId() {
      return sessionId;
    }

    public String getOtpHash() {
      return otpHash;
    }
  }
}
