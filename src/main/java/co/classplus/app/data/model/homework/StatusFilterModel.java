/*
 * Maps one key-value pair from JSON. The setters also let the app build filter entries itself.
 */
package co.classplus.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

/** A submission status a list can be filtered by: its key and the text shown. */
public class StatusFilterModel {

  /**
   * Both halves are plain strings copied as received. Nothing checks that keys are unique within a
   * list.
   */
  @SerializedName("key")
  private String key;

  @SerializedName("value")
  private String value;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
