/*
 * Maps a login or OTP-check response, already parsed into a Gson JsonObject, into one of three
 * results: the full login details, the user alone, or the sign-up country list. Every static
 * parser first calls data(), which unwraps the "data" object. Because of that, each parser returns
 * null on a missing or malformed response rather than throwing. parseUserDetailsV2 builds on
 * parseUser: it reads the user once to learn the type, then parses the whole "data" object again
 * as the class matching that type.
 */
package co.classplus.app.data.model.login_signup_otp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import co.classplus.app.data.model.base.UserBaseModel;
import co.classplus.app.data.model.signups.CountryResponse;
import co.classplus.app.utils.AppConstants;

/**
 * A user's login: the session tokens, the user, their settings and the org. The backend wraps it
 * in "data"; the parse methods read it from there.
 */
public class UserLoginDetails {

  @SerializedName("token")
  private String token;

  @SerializedName("refreshToken")
  private String refreshToken;

  @SerializedName("tokenExpiryTime")
  private String tokenExpiryTime;

  @SerializedName("userCreatedDate")
  private String userCreatedDate;

  @SerializedName("user")
  private UserBaseModel user;

  @SerializedName("userSettings")
  private UserSettings userSettings;

  @SerializedName("organizationDetails")
  private OrganizationDetails organizationDetails;

  public String getToken() {
    return token;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public String getTokenExpiryTime() {
    return tokenExpiryTime;
  }

  public String getUserCreatedDate() {
    return userCreatedDate;
  }

  public UserBaseModel getUser() {
    return user;
  }

  public UserSettings getUserSettings() {
    return userSettings;
  }

  public OrganizationDetails getOrganizationDetails() {
    return organizationDetails;
  }

  /**
   * Null-safe unwrap shared by all three parsers. A null response, an absent "data" key, or a
   * "data" that is an array, a primitive or JSON null all give null.
   */
  private static JsonObject data(JsonObject response) {
    JsonElement data = response != null ? response.get("data") : null;
    return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
  }

  /** The user of an OTP check, or null when the response has none. */
  public static UserBaseModel parseUser(JsonObject response) {
    JsonObject data = data(response);
    // The isJsonObject check makes a "user" of JSON null, or a string, return null instead of
    // reaching Gson.
    if (data == null || !data.has("user") || !data.get("user").isJsonObject()) return null;
    return new Gson().fromJson(data.get("user"), UserBaseModel.class);
  }

  /** The countries a new user may sign up from, or null when the response lists none. */
  public static ArrayList<CountryResponse> parseCountryList(JsonObject response) {
    JsonObject data = data(response);
    // An empty "countries" array passes this check and yields an empty list, not null; only a
    // missing or non-array value gives null.
    if (data == null || !data.has("countries") || !data.get("countries").isJsonArray()) return null;
    return new Gson().fromJson(data.get("countries"),
        new TypeToken<ArrayList<CountryResponse>>() {}.getType());
  }

  /**
   * The login details as the subclass of the user's role (tutor, student, parent or guest); any other
   * role gives a plain UserLoginDetails. Null when the response has no user.
   */
  public static UserLoginDetails parseUserDetailsV2(JsonObject response) {
    UserBaseModel user = parseUser(response);
    if (user == null) return null;
    // Stays the base class when the user's type matches none of the four roles below, so the
    // result is never null once a user was found.
    Class<? extends UserLoginDetails> type = UserLoginDetails.class;
    if (user.getType() == AppConstants.ROLE_TYPE.TUTOR.getValue()) {
      type = TutorLoginDetails.class;
    } else if (user.getType() == AppConstants.ROLE_TYPE.STUDENT.getValue()) {
      type = StudentLoginDetails.class;
    } else if (user.getType() == AppConstants.ROLE_TYPE.PARENT.getValue()) {
      type = ParentLoginDetails.class;
    } else if (user.getType() == AppConstants.ROLE_TYPE.GUEST.getValue()) {
      type = GuestLoginDetails.class;
    }
    // Deserialises the whole "data" object, not just "user", as the chosen class, so a subclass's
    // own keys are filled too. data(response) is non-null here because parseUser already read a
    // user from it.
    return new Gson().fromJson(data(response), type);
  }
}
