/*
 * One page of posters, as Gson reads it from the data array, plus a flag that the caller sets
 * after parsing.
 */
package co.classplus.app.data.model.grow.posters;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.classplus.app.data.model.base.BaseResponseModel;

/**
 * One page of the posters of a tag.
 */
public class PostersModel extends BaseResponseModel {

  /**
   * Null when the reply has no data key.
   */
  @SerializedName("data")
  private ArrayList<PosterItemModel> data;

  /** Whether the page replaces the shown posters (a first page) or is appended to them. */
  private transient boolean toClear;

  public ArrayList<PosterItemModel> getData() {
    return data;
  }

  public boolean getToClear() {
    return toClear;
  }

  /**
   * Being transient, toClear is never filled by Gson. It stays false until the caller sets it on
   * the parsed page.
   */
  public void setToClear(boolean toClear) {
    this.toClear = toClear;
  }
}
