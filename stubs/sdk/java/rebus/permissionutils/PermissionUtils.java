// A small stand-in for rebus permissionutils' PermissionUtils (rebus.permissionutils), which
// can't be had here: only the members this app calls.
package rebus.permissionutils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when the app holds the permission (ContextCompat.checkSelfPermission is GRANTED). */
    public static boolean isGranted(Context context, PermissionEnum permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null (not a PermissionEnum constant)");
        }
        return ContextCompat.checkSelfPermission(context, permission.toString())
                == PackageManager.PERMISSION_GRANTED;
    }
}
