/*
 * Base of list items that carry a chosen flag. Being Serializable, the flag travels with the item
 * when it is serialized, for example in an Intent extra.
 */
package co.classplus.app.ui.base;

import java.io.Serializable;

/** An item a list can show with a check: its id, its name and whether it is chosen. */
public abstract class Selectable implements Serializable {

  private boolean isSelected;

  public abstract String getItemId();

  public abstract String getItemName();

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }
}
