package co.classplus.app.data.model.calendarview;

/** A day of a vertical calendar strip. */
public class VerticalDayModel {
}
