/*
 * The outer envelope of a homework-list reply. getData returns null when data is absent.
 */
package co.classplus.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

/** The answer to a request for a page of a batch's homework. */
public class HomeworkListModel {

  @SerializedName("data")
  private HomeworkList data;

  public HomeworkList getData() {
    return data;
  }

  public void setData(HomeworkList data) {
    this.data = data;
  }

}
