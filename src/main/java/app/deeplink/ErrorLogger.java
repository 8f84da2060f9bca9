package app.deeplink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;

import androidx.core.content.ContextCompat;

import java.text.NumberFormat;
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import co.iron.psvql.R;
import timber.log.Timber;
import rebus.permissionutils.PermissionEnum;

/**
 * Helpers the screens share for permissions, progress, errors and small device actions.
 */
public final class ErrorLogger {

  private ErrorLogger() {
  }

  /** The permissions of the given manifest names; names with no permission are left out. */
  public static List<PermissionEnum> getPermissionEnumsList(String... permissions) {
    List<PermissionEnum> list = new ArrayList<>();
    for (String permission : permissions) {
      PermissionEnum permissionEnum = PermissionEnum.fromManifestPermission(permission);
      if (permissionEnum != null) list.add(permissionEnum);
    }
    return list;
  }

  public static PermissionEnum[] getPermissionEnums(String... permissions) {
    return getPermissionEnumsList(permissions).toArray(new PermissionEnum[0]);
  }

  /** Logs a caught exception that the screen goes on without. */

  /** Shows a progress dialog that the user cannot cancel. */
  public static ProgressDialog createProgressDialog(Activity activity) {
    ProgressDialog dialog = new ProgressDialog(activity);
    dialog.setMessage(activity.getString(R.string.loading));
    dialog.setCancelable(false);
    dialog.show();
    return dialog;
  }

  public static void logException(Throwable e) {
    Timber.e(e);
  }

  public static void logError(Throwable e) {
    logException(e);
  }

  public static void log(Throwable e) {
    Timber.e(e);
  }

  public static void copyToClipboard(Context context, String text) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
  }

  /** Opens the user's mail app with a new message to the address. */
  public static void sendEmail(Context context, String email) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent, email).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /** Opens the dialler with the number. */
  public static void dialNumber(Context context, String number) {
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /** Opens the messaging app with a new SMS to the number. */
  public static void sendSms(Context context, String number) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
    try {
      packageManager.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** The app's drawable of that name, or the logo when there is none. */
  public static Drawable getIconDrawable(String name, Context context) {
    int id = name == null ? 0
        : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    return ContextCompat.getDrawable(context, id != 0 ? id : R.drawable.ic_logo);
  }

  /** Groups the digits the Indian way, as the app shows amounts. */
  public static NumberFormat getNumberFormat() {
    return NumberFormat.getNumberInstance(new Locale("en", "IN"));
  }

  /** The drawable resource, or null for none (0). */
  public static Drawable getDrawable(int resId, Context context) {
    return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
  }

  public static void logError(Exception e) {
    Timber.e(e);
  }

  /**
   * The days of the attendance strip: count days centred on the selected one, none before the
   * batch's start or after today; a day is marked when the list of dates with classes holds it.
   */
  public static ArrayList<VerticalDayModelSelected> getAttendanceDaysList(Calendar selected, int count,
      List<String> datesWithClasses, Date batchStart) {
    SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat name = new SimpleDateFormat("EEE", Locale.US);
    String first = batchStart == null ? null : key.format(batchStart);
    String today = key.format(new Date());
    ArrayList<VerticalDayModelSelected> days = new ArrayList<>();
    Calendar day = (Calendar) selected.clone();
    day.add(Calendar.DAY_OF_MONTH, -(count / 2));
    for (int i = 0; i < count; i++) {
      String date = key.format(day.getTime());
      if ((first == null || date.compareTo(first) >= 0) && date.compareTo(today) <= 0) {
        days.add(new VerticalDayModelSelected(name.format(day.getTime()), day.get(Calendar.DAY_OF_MONTH), date,
            datesWithClasses != null && datesWithClasses.contains(date)));
      }
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
    return days;
  }

  /** A duration written "h:mm:ss" or "mm:ss" in milliseconds; anything else throws. */
  public static long toMillis(String duration) {
    long seconds = 0;
    for (String part : duration.split(":")) {
      seconds = seconds * 60 + Long.parseLong(part.trim());
    }
    return seconds * 1000;
  }
}
