/*
 * Gson maps the listing JSON onto a nested chain: this wrapper holds TotalBatchesNew, which holds
 * the total match count and a list of BatchNew entries. Every level has setters, so code can also
 * build or edit a page by hand.
 */
package co.classplus.app.data.model.batchV2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of the tutor's batches: GET v2/batches answers {"data": TotalBatchesNew}.
 */
public class BatchesListingModel {

  @SerializedName("data")
  private TotalBatchesNew data;

  public TotalBatchesNew getData() {
    return data;
  }

  public void setData(TotalBatchesNew data) {
    this.data = data;
  }

  /** The count of all the batches that match, and this page of them. */
  public static class TotalBatchesNew {

    /**
     * A boxed Integer, so a missing key stays null instead of 0. Unboxing it without a check
     * throws a NullPointerException.
     */
    @SerializedName("totalBatchesCount")
    private Integer totalBatchesCount;

    /**
     * Holds only this page's batches. Its size can be smaller than totalBatchesCount while more
     * pages remain.
     */
    @SerializedName("batchList")
    private ArrayList<BatchNew> batchList;

    public Integer getTotalBatchesCount() {
      return totalBatchesCount;
    }

    public void setTotalBatchesCount(Integer totalBatchesCount) {
      this.totalBatchesCount = totalBatchesCount;
    }

    public ArrayList<BatchNew> getBatchList() {
      return batchList;
    }

    public void setBatchList(ArrayList<BatchNew> batchList) {
      this.batchList = batchList;
    }
  }

  /** A batch in the list. */
  public static class BatchNew {

    /**
     * A primitive int, so an absent id reads as 0.
     */
    @SerializedName("batchId")
    private int batchId;

    @SerializedName("batchCode")
    private String batchCode;

    @SerializedName("name")
    private String name;

    /**
     * A primitive int, so an absent count reads as 0, the same as an empty batch.
     */
    @SerializedName("studentsCount")
    private int studentsCount;

    public int getBatchId() {
      return batchId;
    }

    public void setBatchId(int batchId) {
      this.batchId = batchId;
    }

    public String getBatchCode() {
      return batchCode;
    }

    public void setBatchCode(String batchCode) {
      this.batchCode = batchCode;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getStudentsCount() {
      return studentsCount;
    }

    public void setStudentsCount(int studentsCount) {
      this.studentsCount = studentsCount;
    }
  }
}
