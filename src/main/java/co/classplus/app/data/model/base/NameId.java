package co.classplus.app.data.model.base;

import com.google.gson.annotations.SerializedName;

/** An id and its name (a batch in a filter). */
public class NameId {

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
