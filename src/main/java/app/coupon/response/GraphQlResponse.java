/*
 * Gson maps the data and errors keys; either is null when its key is missing, and the answer is
 * reached through getData, getValidator and getCouponAmount, each step able to return null.
 */
package app.coupon.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The answer of the coupon amount validator, or the errors. */
public class GraphQlResponse {

  @SerializedName("data")
  private Data data;
  @SerializedName("errors")
  private ArrayList<GraphQlError> errors;

  public Data getData() {
    return data;
  }

  public ArrayList<GraphQlError> getErrors() {
    return errors;
  }

  /** The validators. */
  public static class Data {
    @SerializedName("validator")
    private Validator validator;

    public Validator getValidator() {
      return validator;
    }
  }

  /** Whether the amount is valid for the discount type. */
  public static class Validator {
    /**
     * Boxed Boolean, so an absent key means null rather than false.
     */
    @SerializedName("couponAmount")
    private Boolean couponAmount;

    public Boolean getCouponAmount() {
      return couponAmount;
    }
  }

  /** An error of the query. */
  public static class GraphQlError {
    @SerializedName("message")
    private String message;

    public String getMessage() {
      return message;
    }
  }
}
