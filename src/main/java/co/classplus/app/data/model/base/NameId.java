package co.classplus.app.data.model.base;

import co.classplus.app.ui.base.Selectable;
import com.google.gson.annotations.SerializedName;

/** A named choice with an id (a filter option, a batch, a co-owner). */
public class NameId extends Selectable {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;

  public NameId(String name, int id) {
    this.name = name;
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public String getItemId() {
    return String.valueOf(id);
  }

  @Override
  public String getItemName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NameId && ((NameId) o).id == id;
  }

  @Override
  public int hashCode() {
    return id;
  }
}
