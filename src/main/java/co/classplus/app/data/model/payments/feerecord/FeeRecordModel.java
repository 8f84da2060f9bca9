/*
 * Reads the record nested two levels deep, under "data" and then "feeRecord".
 */
package co.classplus.app.data.model.payments.feerecord;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer with one fee record.
 */
public class FeeRecordModel {

  @SerializedName("data")
  private Data data;

  /**
   * Null when "data" is absent; a "data" without "feeRecord" also gives null.
   */
  public FeeRecord getFeeRecord() {
    return data == null ? null : data.feeRecord;
  }

  static class Data {
    @SerializedName("feeRecord")
    FeeRecord feeRecord;
  }
}
