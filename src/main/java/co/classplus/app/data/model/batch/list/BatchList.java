package co.classplus.app.data.model.batch.list;

import com.google.gson.annotations.SerializedName;

public class BatchList {

  @SerializedName("batchId")
  private int batchId;

  @SerializedName("name")
  private String name;

  public int getBatchId() {
    return batchId;
  }

  public void setBatchId(int batchId) {
    this.batchId = batchId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** Whether the user picked this batch in a list; kept on the model, not sent. */
  private transient boolean isSelected;

  public boolean isSelected() {
    return isSelected;
  }

  public void setIsSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }
}
