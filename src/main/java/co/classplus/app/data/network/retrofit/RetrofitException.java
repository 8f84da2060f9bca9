/*
 * Wraps every failed call in one runtime exception built by one of three factories, each tagging a
 * Kind. The constructor reads the status code and, when there is an error body, parses it once as
 * JSON to take the message and two flags. Getters only return these stored values, so no later
 * call touches the response body again.
 */
package co.classplus.app.data.network.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A failed backend call, sorted by kind: the server answered with an error status (HTTP), the
 * network failed (NETWORK), or anything else (UNEXPECTED). For HTTP errors the server's JSON body
 * gives the message and whether a 401 may be mended by refreshing the session.
 */
public class RetrofitException extends RuntimeException {

  public enum Kind { NETWORK, HTTP, UNEXPECTED }

  private final String url;
  private final Response<?> response;
  private final Kind kind;
  private final Retrofit retrofit;
  private final int statusCode;
  private final String errorMessage;
  private final boolean refreshable;
  private final boolean businessError;

  /**
   * Package-private: code outside this package must go through httpError, networkError or
   * unexpectedError.
   */
  RetrofitException(String message, String url, Response<?> response, Kind kind,
      Throwable exception, Retrofit retrofit) {
    super(message, exception);
    this.url = url;
    this.response = response;
    this.kind = kind;
    this.retrofit = retrofit;
    // -1 marks that there is no response at all, which is always the case for NETWORK and
    // UNEXPECTED errors.
    this.statusCode = response != null ? response.code() : -1;
    // ResponseBody.string() consumes the body, so after construction the error body can no longer
    // be read through getResponse(); use getErrorMessage and the flags instead.
    JsonObject body = readErrorBody(response);
    this.errorMessage = stringOf(body, "message");
    JsonElement refresh = body != null ? body.get("isRefreshable") : null;
    // Defaults to true when the body, the key or its value is missing; for example, a networkError
    // has no response, so isRefreshable() returns true.
    this.refreshable = refresh == null || refresh.isJsonNull() || refresh.getAsBoolean();
    JsonElement business = body != null ? body.get("isBusinessError") : null;
    // Defaults to false unless the body holds a non-null isBusinessError that reads as true.
    this.businessError = business != null && !business.isJsonNull() && business.getAsBoolean();
  }

  public static RetrofitException httpError(String url, Response<?> response, Retrofit retrofit) {
    // Joins code and reason, for example 401 and Unauthorized give "401 Unauthorized"; null when
    // there is no response.
    String message = response != null ? response.code() + " " + response.message() : null;
    return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
  }

  public static RetrofitException networkError(IOException exception) {
    // Calls getMessage on the exception directly, so it needs a non-null IOException, while
    // unexpectedError accepts null.
    return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
  }

  public static RetrofitException unexpectedError(Throwable exception) {
    return new RetrofitException(exception != null ? exception.getMessage() : null, null, null,
        Kind.UNEXPECTED, exception, null);
  }

  /**
   * Returns null when there is no body, when the JSON is not an object (for example an array or a
   * bare string), or when reading or parsing throws.
   */
  private static JsonObject readErrorBody(Response<?> response) {
    if (response == null || response.errorBody() == null) return null;
    try {
      JsonElement element = JsonParser.parseString(response.errorBody().string());
      return element.isJsonObject() ? element.getAsJsonObject() : null;
    } catch (Exception e) {
      return null;
    }
  }

  private static String stringOf(JsonObject body, String name) {
    JsonElement element = body != null ? body.get(name) : null;
    // Objects and arrays give null; a number gives its text, so 5 becomes "5".
    return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
  }

  public String getUrl() {
    return url;
  }

  public Response<?> getResponse() {
    return response;
  }

  public Kind getKind() {
    return kind;
  }

  public Retrofit getRetrofit() {
    return retrofit;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  /** The server's message: the same as getErrorMessage (the course overview reads it so). */
  public String getServerMessage() {
    return errorMessage;
  }

  public boolean isRefreshable() {
    return refreshable;
  }

  /** Whether the backend refused the request by its rules, such as a wrong OTP. */
  public boolean isBusinessError() {
    return businessError;
  }

  /** The same as isBusinessError, as the sign-up screen asks it. */
  public boolean getIsApiError() {
    return businessError;
  }
}
