/*
 * Row of a bottom sheet list. Name, id and icon are fixed at construction; only the chosen flag
 * changes, and it starts false.
 */
package co.classplus.app.ui.common.bottomSheet;

/** An item of a selection list or option sheet: its name, optional icon and id, and whether it is chosen. */
public class MyBottomSheetDTO {

  private final String name;
  /**
   * Boxed, so it may be null; the getter returns it as it is.
   */
  private final Integer drawable;
  private final int id;
  private boolean selected;

  public MyBottomSheetDTO(String name, Integer drawable, int id) {
    this.name = name;
    this.drawable = drawable;
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public Integer getDrawable() {
    return drawable;
  }

  public int getId() {
    return id;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setIsSelected(boolean selected) {
    this.selected = selected;
  }
}
