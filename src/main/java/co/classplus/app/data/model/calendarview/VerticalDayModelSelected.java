/*
 * Built in code, not by Gson, since it carries no annotations. Day name, day number and date are
 * fixed at construction. The one non-final field is the flag.
 */
package co.classplus.app.data.model.calendarview;

/** A day of the attendance strip: its short name, day of month, "yyyy-MM-dd", and whether it has marked classes. */
public class VerticalDayModelSelected extends VerticalDayModel {

  private final String dayName;
  private final int day;
  private final String date;
  /**
   * The one non-final field, so a strip can flip it in place through setSelected without
   * rebuilding the day.
   */
  private boolean selected;

  public VerticalDayModelSelected(String dayName, int day, String date, boolean selected) {
    this.dayName = dayName;
    this.day = day;
    this.date = date;
    this.selected = selected;
  }

  public String getDayName() {
    return dayName;
  }

  public int getDay() {
    return day;
  }

  public String getDate() {
    return date;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
