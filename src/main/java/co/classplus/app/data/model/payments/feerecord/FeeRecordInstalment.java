/*
 * Gson model of one instalment of a fee record: its amount after discount, due date and remarks,
 * plus int flags for paid, active and ezEMIActive.
 */
package co.classplus.app.data.model.payments.feerecord;

import com.google.gson.annotations.SerializedName;

/**
 * One instalment of a fee record.
 */
public class FeeRecordInstalment {

  @SerializedName("id")
  private int id;
  @SerializedName("discountedAmount")
  private double discountedAmount;
  @SerializedName("isPaid")
  private int isPaid;
  @SerializedName("dueDate")
  private String dueDate;
  @SerializedName("remarks")
  private String remarks;
  /**
   * Defaults to 1, so an instalment built in the app, or parsed from JSON without "isActive",
   * reads 1; isPaid and ezEMIActive default to 0.
   */
  @SerializedName("isActive")
  private int isActive = 1;
  @SerializedName("ezEMIActive")
  private int ezEMIActive;

  public int getId() { return id; }
  public double getDiscountedAmount() { return discountedAmount; }
  public void setDiscountedAmount(double amount) { this.discountedAmount = amount; }
  public int getIsPaid() { return isPaid; }
  public String getDueDate() { return dueDate; }
  public void setDueDate(String dueDate) { this.dueDate = dueDate; }
  public String getRemarks() { return remarks; }
  public int getIsActive() { return isActive; }
  public int getEzEMIActive() { return ezEMIActive; }
}
