/*
 * Built in code as a fixed list of seven days. Each day carries its number, short name, selection
 * flag and optional start and end strings. Static helpers build the list and count the selected
 * days.
 */
package co.classplus.app.data.model.days;

import java.util.ArrayList;

/**
 * A day of the week in a batch's timings: 1 Sunday to 7 Saturday, with the class's start and end.
 */
public class Day {

  /**
   * Index i belongs to day number i + 1, so the order must stay Sunday first.
   */
  private static final String[] NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

  private int dayNumber;
  private String dayName;
  /**
   * Start and end stay null until set, since the constructor does not take them.
   */
  private String dayStartTime;
  private String dayEndTime;
  private boolean isSelected;

  public Day(int dayNumber, String dayName, boolean isSelected) {
    this.dayNumber = dayNumber;
    this.dayName = dayName;
    this.isSelected = isSelected;
  }

  /** The seven days, Sunday first, each selected or not as asked. */
  public static ArrayList<Day> getDaysList(boolean selected) {
    ArrayList<Day> days = new ArrayList<>();
    // Numbers come from the index: i = 0 gives Day(1, "Sun") and i = 6 gives Day(7, "Sat").
    for (int i = 0; i < NAMES.length; i++) {
      days.add(new Day(i + 1, NAMES[i], selected));
    }
    return days;
  }

  /**
   * Counts days whose flag is true. An empty list gives 0, and a null list throws.
   */
  public static int getSelectedDaysCount(ArrayList<Day> days) {
    int count = 0;
    for (Day day : days) {
      if (day.isSelected) count++;
    }
    return count;
  }

  public int getDayNumber() {
    return dayNumber;
  }

  public String getDayName() {
    return dayName;
  }

  public String getDayStartTime() {
    return dayStartTime;
  }

  public void setDayStartTime(String dayStartTime) {
    this.dayStartTime = dayStartTime;
  }

  public String getDayEndTime() {
    return dayEndTime;
  }

  public void setDayEndTime(String dayEndTime) {
    this.dayEndTime = dayEndTime;
  }

  public boolean isSelected() {
    return isSelected;
  }

  /**
   * Returns the same flag as isSelected, for callers that expect a get-prefixed accessor.
   */
  public boolean getSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }
}
