/*
 * Gson fills these nested holders from the response JSON along one path: data to responseData,
 * which splits into a Summary of three amounts and an InstalmentData of three FeeTransaction
 * lists. Nothing here has a default or a setter. Each nested object is null when its key is
 * missing, and the model is read-only once parsed.
 */
package co.classplus.app.data.model.studentprofile.payments;

import co.classplus.app.data.model.payments.transactions.FeeTransaction;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The payments tab of a profile: the totals and the instalments due, upcoming and paid.
 */
public class PaymentsResponseModel {

  /**
   * Root of the chain getData().getResponseData() then getSummary() or getInstalmentData(). Any
   * link is null when its key is absent from the JSON, so every step needs a check.
   */
  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("responseData")
    private ResponseData responseData;

    public ResponseData getResponseData() {
      return responseData;
    }

    public static class ResponseData {
      @SerializedName("summary")
      private Summary summary;
      @SerializedName("instalmentData")
      private InstalmentData instalmentData;

      public Summary getSummary() {
        return summary;
      }

      public InstalmentData getInstalmentData() {
        return instalmentData;
      }
    }
  }

  /** The totals of the user's fees, tax included. */
  public static class Summary {
    /**
     * These are primitive doubles, so a missing key leaves 0.0 and an absent total can't be told
     * apart from a real zero.
     */
    @SerializedName("totalAmount")
    private double totalAmount;
    @SerializedName("paidAmount")
    private double paidAmount;
    @SerializedName("dueAmount")
    private double dueAmount;

    public double getTotalAmount() {
      return totalAmount;
    }

    public double getPaidAmount() {
      return paidAmount;
    }

    public double getDueAmount() {
      return dueAmount;
    }
  }

  public static class InstalmentData {
    /**
     * None of the three lists has a default, so each is null rather than empty when its key is
     * absent.
     */
    @SerializedName("dueInstalments")
    private ArrayList<FeeTransaction> dueInstalments;
    @SerializedName("upcomingInstalments")
    private ArrayList<FeeTransaction> upcomingInstalments;
    @SerializedName("paidInstalments")
    private ArrayList<FeeTransaction> paidInstalments;

    public ArrayList<FeeTransaction> getDueInstalments() {
      return dueInstalments;
    }

    public ArrayList<FeeTransaction> getUpcomingInstalments() {
      return upcomingInstalments;
    }

    public ArrayList<FeeTransaction> getPaidInstalments() {
      return paidInstalments;
    }
  }
}
