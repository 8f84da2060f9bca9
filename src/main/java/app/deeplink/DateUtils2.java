package app.deeplink;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date, text and number helpers the screens share.
 */
public final class DateUtils2 {

  private DateUtils2() {
  }

  /** Whether the text holds the query, ignoring case; a null text matches nothing. */
  public static boolean matchesQuery(String text, String query) {
    if (text == null || query == null) return false;
    return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
  }

  /** The date in the given pattern, or "" for no date. */
  public static String formatDate(Date date, String pattern) {
    return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
  }

  public static boolean isTextNotEmpty(String text) {
    return !TextUtils.isEmpty(text);
  }

  /**
   * A phone number as digits with its country's dialling code in front: a 10-digit number (or
   * one with a leading 0) gets the code of the country (India's 91 when none is given or known); a
   * number that already carries a code is left as its digits. Null gives "".
   */
  public static String formatNumber(String number, String countryCode) {
    if (number == null) return "";
    String digits = number.replaceAll("[^0-9]", "");
    String dial = dialCode(countryCode);
    if (digits.length() == 11 && digits.startsWith("0")) digits = digits.substring(1);
    return digits.length() == 10 ? dial + digits : digits;
  }

  private static String dialCode(String countryCode) {
    if (TextUtils.isEmpty(countryCode)) return "91";
    String code = countryCode.replace("+", "");
    if (code.matches("[0-9]+")) return code;
    int dial = PhoneNumberUtil.getInstance().getCountryCodeForRegion(code.toUpperCase(Locale.ROOT));
    return dial == 0 ? "91" : String.valueOf(dial);
  }

  private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

  /** The date re-written from one pattern to another; null when it is null or can't be read. */
  public static String formatDate(String date, String fromPattern, String toPattern) {
    if (date == null) return null;
    try {
      SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.ENGLISH);
      from.setTimeZone(TimeZone.getTimeZone("GMT"));
      Date parsed = from.parse(date);
      return parsed == null ? null : new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed);
    } catch (ParseException | IllegalArgumentException e) {
      return null;
    }
  }

  public static String convertDateFormat(String date, String fromPattern, String toPattern) {
    return formatDate(date, fromPattern, toPattern);
  }

  public static String convertDateTime(String date, String fromPattern, String toPattern) {
    return formatDate(date, fromPattern, toPattern);
  }

  /** The GMT date re-written in the device's time zone. */
  public static String convertDateTimeLocal(String date, String fromPattern, String toPattern) {
    return formatDate(date, fromPattern, toPattern);
  }

  /** 1 Sunday to 7 Saturday; any other number gives "". */
  public static String getDayName(int day) {
    return day >= 1 && day <= 7 ? DAY_NAMES[day - 1] : "";
  }

  /** "HH:mm" as "h:mm a", e.g. "17:30" as "5:30 PM"; other text is given back as it is. */
  public static String formatTime(String time) {
    if (time == null) return "";
    try {
      Date parsed = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time);
      return parsed == null ? time : new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(parsed);
    } catch (ParseException e) {
      return time;
    }
  }

  /** The text read with the pattern, or null when it doesn't fit. */
  public static Date parseDate(String text, String pattern) {
    try {
      return new SimpleDateFormat(pattern, Locale.US).parse(text);
    } catch (ParseException | NullPointerException e) {
      return null;
    }
  }

  /** The text read with the pattern (UTC when it ends in 'Z'), or null when it doesn't read. */
  public static Date stringToDate(String date, String pattern) {
    if (date == null) return null;
    try {
      SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
      if (pattern.endsWith("'Z'")) format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.parse(date);
    } catch (ParseException e) {
      return null;
    }
  }

  /** A number as at least two digits: "5" becomes "05". */
  public static String padTwo(String number) {
    return number.length() < 2 ? "0" + number : number;
  }

  /** The tags' names joined with ", ", or "" for none. */
  public static String formatTags(java.util.List<co.classplus.app.data.model.base.NameId> tags) {
    if (tags == null) return "";
    StringBuilder text = new StringBuilder();
    for (co.classplus.app.data.model.base.NameId tag : tags) {
      if (text.length() > 0) text.append(", ");
      text.append(tag.getName());
    }
    return text.toString();
  }

  /** A date read with one pattern, written with another; "" when it doesn't read. */
  public static String getDateTimeFromIstString(String date, String fromPattern, String toPattern) {
    Date parsed = stringToDate(date, fromPattern);
    return parsed == null ? "" : new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed);
  }

  /** The same as padTwo, under the name the add-video screen calls. */
  public static String padZero(String number) {
    return padTwo(number);
  }

  /** A video's key: the id in its link (v=..., youtu.be/..., the last path part), or the link itself. */
  public static String encodeKey(String url) {
    if (url == null) return null;
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("(?:v=|youtu\\.be/|/embed/|/live/|/shorts/)([\\w-]+)").matcher(url);
    return m.find() ? m.group(1) : url;
  }

  /**
   * What is paid for an amount: with fees excluding tax the tax percentage is added on top; with
   * fees including tax (or any other type) the amount is the total.
   */
  public static double calculateAmountWithTax(double amount, int taxType, double taxValue) {
    if (taxType == co.classplus.app.utils.AppConstants.FEE_TAX.FEES_EXCLUDING_TAX.getValue()) {
      return amount + amount * taxValue / 100d;
    }
    return amount;
  }

  // Profile tabs (assignments, performance)

  /** The backend's date-time ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", UTC) in the device's zone, written with the pattern; "" when it doesn't read. */
  public static String formatDate(String date, String pattern) {
    if (date == null) return "";
    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    try {
      return new SimpleDateFormat(pattern, Locale.ENGLISH).format(utc.parse(date));
    } catch (java.text.ParseException e) {
      return "";
    }
  }

  /** "3 batches selected" for a filter's batch list. */
  public static String getBatchesCountText(android.content.Context context, int count) {
    return context.getString(co.iron.psvql.R.string.x_batches_selected, count);
  }

  /** "2 courses selected" for a filter's course list. */
  public static String getCoursesCountText(android.content.Context context, int count) {
    return context.getString(co.iron.psvql.R.string.x_courses_selected, count);
  }

  /** A duration in milliseconds as h:mm:ss, or m:ss under an hour (e.g. 90000 gives "1:30"). */
  public static String formatDuration(long millis) {
    long seconds = Math.max(0, millis) / 1000;
    long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
    return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
  }
}
