package co.classplus.app.data.model.base;

import co.classplus.app.ui.base.Selectable;
import com.google.gson.annotations.SerializedName;

/** A named id (a filter option, a subject ...). */
public class NameId implements Selectable {

  @SerializedName("name")
  private String name;
  @SerializedName("id")
  private int id;

  public NameId(String name, int id) {
    this.name = name;
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public int getId() {
    return id;
  }

  @Override
  public int getItemId() {
    return id;
  }

  @Override
  public String getItemName() {
    return name;
  }
}
