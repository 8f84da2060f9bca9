/*
 * Models one fee transaction as read from JSON, with a nested Student that gives the student's id
 * and name. It is parcelled as its Gson JSON: writeToParcel writes one string and CREATOR parses
 * it back. So the copy carries every field, the student included, and a new field travels without
 * parcel code. The class has getters only, so its values are set solely by Gson, either from the
 * backend response or from the parcel string.
 */
package co.classplus.app.data.model.payments.transactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One instalment of a student's fee record, paid or not: its amount and tax, due date, and once
 * paid the mode, receipt date and receipt.
 */
public class FeeTransaction implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("userFeeId")
  private int userFeeId;
  @SerializedName("transactionName")
  private String transactionName;
  @SerializedName("instalmentNumber")
  private int instalmentNumber;
  @SerializedName("dueDate")
  private String dueDate;
  @SerializedName("discountedAmount")
  private double discountedAmount;
  @SerializedName("taxType")
  private int taxType;
  @SerializedName("taxValue")
  private double taxValue;
  @SerializedName("remarks")
  private String remarks;
  @SerializedName("paymentMode")
  private String paymentMode;
  @SerializedName("receiptDate")
  private String receiptDate;
  @SerializedName("receiptUrl")
  private String receiptUrl;
  /**
   * isActive, isPaid and ezEMIActive are int flags; any missing key leaves 0.
   */
  @SerializedName("isActive")
  private int isActive;
  @SerializedName("isPaid")
  private int isPaid;
  @SerializedName("ezEMIActive")
  private int ezEMIActive;
  /**
   * Nested object; null when the JSON has no "student".
   */
  @SerializedName("student")
  private Student student;

  /** Whose fee it is. */
  public static class Student {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Gson calls this no-argument constructor when it builds a transaction, so fields missing from
   * the JSON keep their Java defaults.
   */
  public FeeTransaction() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The whole object, nested Student included, becomes one JSON string made with a new Gson.
    dest.writeString(new Gson().toJson(this));
  }

  @Override
  public int describeContents() {
    // 0 because only a string is written, with no file descriptors.
    return 0;
  }

  public static final Creator<FeeTransaction> CREATOR = new Creator<FeeTransaction>() {
    @Override
    public FeeTransaction createFromParcel(Parcel in) {
      // Rebuilds a new FeeTransaction from the single string written by writeToParcel.
      return new Gson().fromJson(in.readString(), FeeTransaction.class);
    }

    @Override
    public FeeTransaction[] newArray(int size) {
      return new FeeTransaction[size];
    }
  };

  public int getId() {
    return id;
  }

  public int getUserFeeId() {
    return userFeeId;
  }

  public String getTransactionName() {
    return transactionName;
  }

  public int getInstalmentNumber() {
    return instalmentNumber;
  }

  public String getDueDate() {
    return dueDate;
  }

  public double getDiscountedAmount() {
    return discountedAmount;
  }

  public int getTaxType() {
    return taxType;
  }

  public double getTaxValue() {
    return taxValue;
  }

  public String getRemarks() {
    return remarks;
  }

  public String getPaymentMode() {
    return paymentMode;
  }

  public String getReceiptDate() {
    return receiptDate;
  }

  public String getReceiptUrl() {
    return receiptUrl;
  }

  public int getIsActive() {
    return isActive;
  }

  public int getIsPaid() {
    return isPaid;
  }

  public int getEzEMIActive() {
    return ezEMIActive;
  }

  public Student getStudent() {
    return student;
  }
}
