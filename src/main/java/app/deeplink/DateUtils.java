package app.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates shown on screens and the ids read from video links.
 */
public class DateUtils {

  /** The YouTube video id of a link (watch?v=ID, youtu.be/ID or embed/ID); the link itself otherwise. */
  public static String getId(String url) {
    if (TextUtils.isEmpty(url)) return url;
    Uri uri = Uri.parse(url);
    String v = uri.getQueryParameter("v");
    if (!TextUtils.isEmpty(v)) return v;
    String last = uri.getLastPathSegment();
    return TextUtils.isEmpty(last) ? url : last;
  }

  /** The date, read in fromFormat (UTC), written in toFormat; the date as it came when it doesn't parse. */
  public static String formatDate(String date, String fromFormat, String toFormat) {
    SimpleDateFormat in = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
    in.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      Date parsed = in.parse(date);
      return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(parsed);
    } catch (ParseException e) {
      return date;
    }
  }

  /** The device's country (ISO code, e.g. "IN"): the SIM's, else the network's, else the locale's. */
  public static String getCountryZipCode(android.content.Context context) {
    android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
        context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
    String iso = tm != null ? tm.getSimCountryIso() : null;
    if (TextUtils.isEmpty(iso) && tm != null) iso = tm.getNetworkCountryIso();
    if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();
    return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
  }
}
