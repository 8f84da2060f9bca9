package app.deeplink;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
   * one with a leading 0) gets the code of the country (India's 91 when none is given); a number
   * that already carries a code is left as its digits. Null gives "".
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
    return code.equalsIgnoreCase("IN") ? "91" : code.matches("[0-9]+") ? code : "91";
  }
}
