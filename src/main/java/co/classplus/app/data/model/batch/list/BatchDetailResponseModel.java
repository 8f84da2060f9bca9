/*
 * Wraps the single batch the backend returns under its data key and hands that BatchList to the
 * caller unchanged.
 */
package co.classplus.app.data.model.batch.list;

import com.google.gson.annotations.SerializedName;

/** GET of one batch. */
public class BatchDetailResponseModel {

  @SerializedName("data")
  private BatchList data;

  public BatchList getData() {
    return data;
  }

  public void setData(BatchList data) {
    this.data = data;
  }

}
