// A small stand-in for rebus permissionutils' PermissionManager (rebus.permissionutils), which
// can't be had here: only the members this app calls. ask(...) requests the permissions not yet
// granted through the fragment's or activity's requestPermissions and keeps the request pending
// under its request code; the host's onRequestPermissionsResult passes the result to
// handleResult(...), which sorts the permissions and calls the request's callback.
package rebus.permissionutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class PermissionManager {

    /** Request codes handed out start here (they must fit in the low 16 bits). */
    private static final int FIRST_REQUEST_CODE = 0x5200;
    private static final int LAST_REQUEST_CODE = 0x52FF;

    private static final Map<Integer, Builder> PENDING = new HashMap<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    private PermissionManager() {
    }

    /**
     * Finds the pending request of this code and calls its callback. A code that no pending
     * request holds is ignored (the result is for someone else).
     */
    public static void handleResult(Object fragmentOrActivity, int requestCode, String[] permissions,
                                    int[] grantResults) {
        Builder request;
        synchronized (PENDING) {
            request = PENDING.remove(requestCode);
        }
        if (request == null) {
            return;
        }
        Map<String, Integer> results = new HashMap<>();
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                results.put(permissions[i], grantResults[i]);
            }
        }
        Object host = request.host != null ? request.host : fragmentOrActivity;
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        for (PermissionEnum permission : request.permissions) {
            Integer result = results.get(permission.toString());
            boolean isGranted = result != null
                    ? result == PackageManager.PERMISSION_GRANTED
                    // not in this result (already held, or the request was cut short): ask the system
                    : isGranted(host, permission);
            if (isGranted) {
                granted.add(permission);
            } else if (shouldShowRationale(host, permission)) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        request.deliver(granted, deniedForever, denied);
    }

    private static boolean isGranted(Object host, PermissionEnum permission) {
        Context context = contextOf(host);
        return context != null && ContextCompat.checkSelfPermission(context, permission.toString())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean shouldShowRationale(Object host, PermissionEnum permission) {
        if (host instanceof Fragment) {
            Fragment fragment = (Fragment) host;
            return fragment.getHost() != null
                    && fragment.shouldShowRequestPermissionRationale(permission.toString());
        }
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, permission.toString());
        }
        return false;
    }

    private static Context contextOf(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        if (host instanceof Context) {
            return (Context) host;
        }
        return null;
    }

    private static int takeRequestCode(Builder request) {
        synchronized (PENDING) {
            for (int tries = 0; tries <= LAST_REQUEST_CODE - FIRST_REQUEST_CODE; tries++) {
                int code = nextRequestCode;
                nextRequestCode = code == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : code + 1;
                if (!PENDING.containsKey(code)) {
                    PENDING.put(code, request);
                    return code;
                }
            }
            throw new IllegalStateException("too many permission requests pending");
        }
    }

    public static final class Builder {

        private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
        private FullCallback callback;
        private Object host;

        public Builder() {
        }

        public Builder permission(PermissionEnum... permissions) {
            if (permissions != null) {
                LinkedHashSet<PermissionEnum> all = new LinkedHashSet<>(this.permissions);
                for (PermissionEnum permission : permissions) {
                    if (permission != null) {
                        all.add(permission);
                    }
                }
                this.permissions.clear();
                this.permissions.addAll(all);
            }
            return this;
        }

        public Builder callback(FullCallback callback) {
            this.callback = callback;
            return this;
        }

        public void ask(Fragment fragment) {
            host = fragment;
            String[] missing = missing(fragment.requireContext());
            if (missing.length == 0) {
                deliverAllGranted();
                return;
            }
            fragment.requestPermissions(missing, takeRequestCode(this));
        }

        public void ask(Activity activity) {
            host = activity;
            String[] missing = missing(activity);
            if (missing.length == 0) {
                deliverAllGranted();
                return;
            }
            ActivityCompat.requestPermissions(activity, missing, takeRequestCode(this));
        }

        private String[] missing(Context context) {
            ArrayList<String> missing = new ArrayList<>();
            for (PermissionEnum permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission.toString())
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission.toString());
                }
            }
            return missing.toArray(new String[0]);
        }

        private void deliverAllGranted() {
            deliver(new ArrayList<>(permissions), new ArrayList<>(), new ArrayList<>());
        }

        private void deliver(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> deniedForever,
                             ArrayList<PermissionEnum> denied) {
            if (callback != null) {
                callback.result(granted, deniedForever, denied, new ArrayList<>(permissions));
            }
        }
    }
}
