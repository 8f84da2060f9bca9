package co.classplus.app.ui.base;

/** An option of a single-choice list: its id and its name. */
public interface Selectable {
  int getItemId();

  String getItemName();
}
