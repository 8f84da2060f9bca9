/*
 * Reads the authToken object at the top level of the reply, not under a data key.
 */
package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.annotations.SerializedName;

/**
 * A new access token for the session's refresh token.
 */
public class RefreshTokenResponse {

  @SerializedName("authToken")
  private AuthToken authToken;

  public AuthToken getAuthToken() {
    return authToken;
  }

  public static class AuthToken {

    @SerializedName("token")
    private String token;

    /**
     * The expiry stays a string as sent. Comparing it with the clock is left to the reader.
     */
    @SerializedName("tokenExpiryTime")
    private String tokenExpiryTime;

    public String getToken() {
      return token;
    }

    public String getTokenExpiryTime() {
      return tokenExpiryTime;
    }
  }
}
