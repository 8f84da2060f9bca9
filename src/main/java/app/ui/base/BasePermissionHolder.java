/*
 * Implements `BaseMvpView` for RecyclerView holders by forwarding progress, messages, errors and
 * keyboard calls to the hosting `BaseActivity` when the context was one; otherwise these calls do
 * nothing or return a default. The permission flow works in stages. `requestPermissions` builds
 * explanation entries for ungranted permissions and shows a `PermissionsDialog`. On allow, it asks
 * through `PermissionManager`, and the callback builds a `PermissionResult` via
 * `buildPermissionResult` and passes it to `openAppSettings`. A map from permission name to
 * boolean, persisted through the activity's data manager, links these steps: granted permissions
 * are removed, a first denial stores false and a repeat denial true. A true entry lets
 * `openAppSettings` open the system settings screen.
 */
package app.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ActivityCompat;

import co.classplus.app.data.model.base.Permissions;
import co.classplus.app.data.model.payments.zentelix.CreateLeadResponse;
import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.ui.base.BaseActivity;
import co.iron.psvql.R;

import app.deeplink.PermissionResult;
import app.ui.common.dialog.permission.PermissionsDialog;

import core.util.storage.StorageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

import rebus.permissionutils.PermissionEnum;

/**
 * This class provides basic base holder class for RecyclerView.Adapter holders that need permission handling
 */
public abstract class BasePermissionHolder extends RecyclerView.ViewHolder implements BaseMvpView {

    /**
     * Null when the context is not a `BaseActivity`. The forwarding methods check for that, but
     * the permission methods dereference it directly, so they require a `BaseActivity` context.
     */
    public BaseActivity activity;

    /**
     * Construct holder with the given item view, keeping the context as activity when it is a {@link BaseActivity}
     *
     * @param context  calling context
     * @param itemView the view holding this holder
     */
    public BasePermissionHolder(Context context, View itemView) {
        super(itemView);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onDataLoaded() {
        // no-op
    }

    @Override
    public void onPageLoaded() {
        // no-op
    }

    @Override
    public void showProgress(int resId) {
        if (null != activity)
            activity.showProgress(resId);
    }

    @Override
    public void onLeadCreated(CreateLeadResponse response) {
        //NoOp
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {
        //NoOp
    }

    @Override
    public void onRetry() {
        // no-op
    }

    @Override
    public void onEmptyState() {
        // no-op
    }

    @Override
    public void onError(String error) {
        if (null != activity)
            activity.onError(error);
    }

    @Override
    public void showToast(int resourceId) {
        if (null != activity)
            activity.showToast(resourceId);
    }

    @Override
    public void showMessage(final String error) {
        if (null != activity)
            activity.showMessage(error);
    }

    @Override
    public void showInfo(String title) {
        if (null != activity)
            activity.showInfo(title);
    }

    @Override
    public void hideProgress() {
        if (null != activity)
            activity.hideProgress();
    }

    @Override
    public Context getContext() {
        if (null != activity)
            return activity.getContext();
        // Returns null rather than a fallback context when no activity is held.
        return null;
    }

    @Override
    public Application getApplication() {
        if (null != activity)
            return activity.getApplication();
        return null;
    }

    @Override
    public Integer getRequestCode() {
        if (null != activity)
            return activity.getRequestCode();
        // Falls back to request code 1 when no activity is held.
        return 1;
    }

    public void hideKeyboard() {
        if (null != activity)
            activity.hideKeyboard();
    }

    @Override
    public void clearState() {
        if (null != activity)
            activity.clearState();
    }

    @Override
    public void showSnackbar(final int resId) {
        if (null != activity)
            activity.showSnackbar(resId);
    }

    @Override
    public void onRestoreState(Bundle args, String tag) {
        // no-op
    }

    @Override
    public void refreshUi() {
        if (null != activity)
            activity.refreshUi();
    }

    @Override
    public void onDataChanged() {
        // no-op
    }

    /**
     * Request android permissions, show dialog with explanation, context and listeners
     *
     * @param permissionResult the permission result that defines missing permissions and request code
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(final PermissionResult permissionResult) {
        // Only permissions that are not yet granted get an entry. Permissions outside the switch
        // are still requested later but show no explanation. Paired cases such as read/write
        // storage share one entry type.
        ArrayList<Permissions> permissionsList = new ArrayList<>();
        for (PermissionEnum permissionEnum : permissionResult.getPermissions()) {
            // `isPermissionGranted` also deletes the stored map entry of any permission it finds
            // granted.
            if (!isPermissionGranted(permissionEnum.toString())) {
                switch (permissionEnum) {
                    case CAMERA:
                        permissionsList.add(new Permissions(PermissionEnum.CAMERA, "Camera Permission", "To take and send photos and videos as attachments and to update profile picture", R.drawable.ic_camera_perm));
                        break;
                    case RECORD_AUDIO:
                        permissionsList.add(new Permissions(PermissionEnum.RECORD_AUDIO, "Microphone Permission", "To send audio recordings and voice notes, and to exchange audio during live class", R.drawable.ic_mic_perm));
                        break;
                    case WRITE_EXTERNAL_STORAGE:
                    case READ_EXTERNAL_STORAGE:
                        permissionsList.add(new Permissions(PermissionEnum.READ_EXTERNAL_STORAGE, "Storage Permission", "To share file attachments as assignments, announcements and study material", R.drawable.ic_storage_perm));
                        break;
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        permissionsList.add(new Permissions(PermissionEnum.WRITE_CONTACTS, "Contact Permission", "To help us connect you with students, parents and tutors for a better teaching and learning experience", R.drawable.ic_contact_perm));
                        break;
                    case SEND_SMS:
                    case RECEIVE_SMS:
                        permissionsList.add(new Permissions(PermissionEnum.SEND_SMS, "SMS Permission", "To help you communicate with students, parents and tutors via text SMS", R.drawable.ic_message_perm));
                        break;
                }
            }
        }
            // This edits the caller's permission list in place, so the later request asks for read
            // access. For example, [WRITE] becomes [READ], and [WRITE, READ] becomes [READ].
            if (StorageHelper.INSTANCE.useReadStoragePermission()) {
                if (permissionResult.getPermissions().contains(PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
                    // Ask for read access instead of write access
                    permissionResult.getPermissions().remove(PermissionEnum.WRITE_EXTERNAL_STORAGE);
                    if (!permissionResult.getPermissions().contains(PermissionEnum.READ_EXTERNAL_STORAGE)) {
                        permissionResult.getPermissions().add(PermissionEnum.READ_EXTERNAL_STORAGE);
                    }
                }
            }
            // The dialog is anchored to `activity`, so a holder without one cannot show it.
            PermissionsDialog permissionDialog = new PermissionsDialog(activity, "Enable Permissions", permissionsList, new PermissionsDialog.Listener() {
                @Override
                public void onDeny() {
                    //Dialog cancelled
                    PermissionResult result = new PermissionResult.GenericResult(permissionResult.getRequestCode(), permissionResult.getPermissions());
                    result.setAllGranted(false);
                    openAppSettings(result);
                }

                @Override
                public void onAllow() {
                    //Allow clicked to request permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        new PermissionManager.Builder().permission(permissionResult.getPermissions().toArray(new PermissionEnum[0]))
                                .callback((permissionsGranted, permissionsWithAlways, permissionsDenied, permissionsDeniedPermanently) -> {
                                    // `buildPermissionResult` updates the persisted map first. The
                                    // four lists and flags are then set on the result it returns.
                                    PermissionResult newPermissionResult = createPermissionResult(BasePermissionHolder.this, permissionResult.getRequestCode(), permissionsGranted, permissionsWithAlways, permissionsDenied, permissionsDeniedPermanently);
                                    newPermissionResult.setPermissionsGranted(permissionsGranted);
                                    newPermissionResult.setPermissionsWithAlways(permissionsWithAlways);
                                    newPermissionResult.setPermissionsDenied(permissionsDenied);
                                    // True when some denied permission no longer has a rationale
                                    // to show.
                                    newPermissionResult.setAnyNotGranted(isAnyNotGranted(BasePermissionHolder.this, permissionsDenied));
                                    // All granted requires both denied lists to be empty, regular
                                    // and permanent.
                                    newPermissionResult.setAllGranted(permissionsDenied.isEmpty() && permissionsDeniedPermanently.isEmpty());
                                    openAppSettings(newPermissionResult);
                                })
                                .ask(getActivity(BasePermissionHolder.this));
                    }
                }
            });
            permissionDialog.show();
        }

    /**
     * Static bridges give the anonymous listener and lambda access to this holder's members.
     */
    public static BaseActivity getActivity(BasePermissionHolder basePermissionHolder) {
        return basePermissionHolder.activity;
    }

    public static PermissionResult createPermissionResult(BasePermissionHolder basePermissionHolder, int requestCode, ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsWithAlways, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedPermanently) {
        return basePermissionHolder.buildPermissionResult(requestCode, permissionsGranted, permissionsWithAlways, permissionsDenied, permissionsDeniedPermanently);
    }

    public static boolean isAnyNotGranted(BasePermissionHolder basePermissionHolder, ArrayList<PermissionEnum> permissionsDenied) {
        return basePermissionHolder.hasUngranted(permissionsDenied);
    }

    public void openAppSettings(PermissionResult permissionResult) {
        // The result decides whether settings are relevant. The map then decides whether this
        // permission set has been denied repeatedly.
        if (permissionResult.shouldOpenSettings()) {
            Map<String, Boolean> permissionDialogMap = activity.dataManager.getPermissionDialogMap();
            if (null != permissionDialogMap) {
                for (String str : permissionDialogMap.keySet()) {
                    // One true entry is enough; the `break` launches the settings screen at most
                    // once.
                    if (permissionDialogMap.get(str)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        break;
                    }
                }
            }
        }
    }

    public final PermissionResult buildPermissionResult(int requestCode, ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsWithAlways, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedPermanently) {
        // A missing map starts empty, so the first denial of each permission is stored as false.
        Map<String, Boolean> permissionDialogMap = activity.dataManager.getPermissionDialogMap();
        if (null == permissionDialogMap)
            permissionDialogMap = new HashMap<>();
        //First remove all the permission that were granted from the map
        for (PermissionEnum permissionEnum : permissionsGranted) {
            permissionDialogMap.remove(permissionEnum.toString());
        }
        //Second, store the permission that were denied into the map
        for (PermissionEnum permissionEnum : permissionsDenied) {
            // For example, CAMERA denied once stores false, denied again in a later request
            // becomes true, and a later grant removes it.
            if (!permissionDialogMap.containsKey(permissionEnum.toString())) { //Map doesn't contain key, put value false
                permissionDialogMap.put(permissionEnum.toString(), false);
            } else {
                //Map contains key, update value as true
                permissionDialogMap.put(permissionEnum.toString(), true);
            }
        }
        //Third, save the latest map
        activity.dataManager.setPermissionDialogMap(permissionDialogMap);
        PermissionResult permissionResult;
        // The request code selects the result subtype, and any unlisted code yields
        // `GenericResult`. Every subtype carries only the permanently denied list.
        switch (requestCode) {
            case 1004:
                permissionResult = new PermissionResult.DeniedResult(requestCode, permissionsDeniedPermanently);
                break;
            case 1011:
                permissionResult = new PermissionResult.RetryResult(requestCode, permissionsDeniedPermanently);
                break;
            case 1012:
                permissionResult = new PermissionResult.RationaleResult(requestCode, permissionsDeniedPermanently);
                break;
            case 1013:
                permissionResult = new PermissionResult.SettingsResult(requestCode, permissionsDeniedPermanently);
                break;
            default:
                permissionResult = new PermissionResult.GenericResult(requestCode, permissionsDeniedPermanently);
                break;
        }
        return permissionResult;
    }


    public final boolean hasUngranted(ArrayList<PermissionEnum> permissionsDenied) {
        // Returns true at the first denied permission for which the system would show no
        // rationale. An empty list returns false.
        if (permissionsDenied.size() > 0) {
            for (PermissionEnum permissionEnum : permissionsDenied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionEnum.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionGranted(String permission) {
        // When `StorageHelper` prefers read access, a write check becomes a read check, and the
        // map key changes with it.
        if (StorageHelper.INSTANCE.useReadStoragePermission() && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Below API 23, permissions are granted at install, so the check returns true without a
        // query.
        boolean isGranted = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.isGranted(activity, PermissionEnum.fromManifestPermission(permission)));
        if (isGranted) {
            // A granted permission loses its map entry and the map is saved, so old denials of it
            // stop opening settings.
            Map<String, Boolean> permissionDialogMap = activity.dataManager.getPermissionDialogMap();
            //Map is present
            if (null != permissionDialogMap) {
                permissionDialogMap.remove(permission);
                activity.dataManager.setPermissionDialogMap(permissionDialogMap);
            }
        }
        return isGranted;
    }
}
