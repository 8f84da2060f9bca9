package app.deeplink;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import co.iron.psvql.R;
import timber.log.Timber;
import rebus.permissionutils.PermissionEnum;

/**
 * Helpers the screens share for permissions and progress.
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

  /** Shows a progress dialog that the user cannot cancel. */
  public static ProgressDialog createProgressDialog(Activity activity) {
    ProgressDialog dialog = new ProgressDialog(activity);
    dialog.setMessage(activity.getString(R.string.loading));
    dialog.setCancelable(false);
    dialog.show();
    return dialog;
  }

  public static void logError(Exception e) {
    Timber.e(e);
  }
}
