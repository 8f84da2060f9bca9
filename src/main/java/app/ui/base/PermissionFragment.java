package app.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.model.base.Permissions;
import co.classplus.app.data.model.payments.zentelix.CreateLeadResponse;
import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.ui.base.BaseActivity;
import co.iron.psvql.R;

import app.network.config.ServerUrls;
import app.di.component.ActivityComponent;
import app.di.component.DaggerActivityComponent;
import app.di.module.ActivityModule;
import app.ui.common.dialog.permission.PermissionsDialog;
import app.deeplink.ImageLoader;
import app.deeplink.LogUtils;
import app.deeplink.ErrorLogger;
import app.deeplink.PermissionResult;

import core.util.storage.StorageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

import rebus.permissionutils.PermissionEnum;

public abstract class PermissionFragment extends Fragment implements BaseMvpView {

    @Inject
    public CallbackViewModelFactory vmFactory;
    public boolean pendingRequest;
    public Unbinder unbinder;
    public ViewGroup parentView;
    public ProgressDialog progressDialog;
    public BaseActivity baseActivity;
    public boolean isInitialized = false;

    public ActivityComponent createComponent() {
        // Returns null before attach or after detach, so callers must check the result before
        // injecting.
        if (baseActivity != null) {
            return DaggerActivityComponent.builder()
                    .applicationComponent(((ClassplusApplication) baseActivity.getApplication()).getAppComponent())
                    .activityModule(new ActivityModule(baseActivity))
                    .build();
        }
        return null;
    }


    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onRefresh() {
    }

    public boolean isPendingRequest() {
        return pendingRequest;
    }

    public void setPendingRequest(boolean pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    @Override
    public Context getViewContext() {
        if (baseActivity != null) {
            return baseActivity.getViewContext();
        } else {
            return null;
        }
    }

    @Override
    public void showToast(int stringId) {
        if (baseActivity != null) {
            baseActivity.showToast(stringId);
        }
    }

    @Override
    public void showInfo(int stringId) {
        if (baseActivity != null) {
            baseActivity.showInfo(stringId);
        }
    }

    @Override
    public void showError(int stringId) {
        if (baseActivity != null) {
            baseActivity.showError(stringId);
        }
    }

    @Override
    public void showToast(String message) {
        if (baseActivity != null) {
            baseActivity.showToast(message);
        }
    }

    @Override
    public void showInfo(String message) {
        if (baseActivity != null) {
            baseActivity.showInfo(message);
        }
    }

    @Override
    public boolean isNetworkConnected() {
        return baseActivity != null && baseActivity.isNetworkConnected();
    }

    @Override
    public void showLoading() {
        if (baseActivity != null) {
            baseActivity.showLoading();
        }
    }

    @Override
    public void onUnauthorized() {
        if (baseActivity != null) {
            baseActivity.onUnauthorized();
        }
    }

    @Override
    public Application getApplication() {
        return baseActivity != null ? baseActivity.getApplication() : null;
    }

    @Override
    public void onError(String message) {
        if (baseActivity != null) {
            baseActivity.onError(message);
        }
    }

    @Override
    public void hideLoading() {
        if (baseActivity != null) {
            baseActivity.hideLoading();
        }
    }

    @Override
    public void showProgressDialog() {
        // Hides any dialog already shown so repeated calls do not stack dialogs and lose the old
        // reference.
        hideProgressDialog();
        progressDialog = ErrorLogger.createProgressDialog(getActivity());
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onSessionExpired() {
    }

    @Override
    public void onNetworkError() {
    }

    @Override
    public void onLeadCreated(CreateLeadResponse response) {
        // Opens the lead link only when one is present; a null data or empty link only shows a
        // toast.
        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getLead_link())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(response.getData().getLead_link()));
            startActivity(intent);
        } else {
            showToast(getString(R.string.invalid_lead_link));
        }
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel response) {

    }

    @Override
    public void onLogout() {

    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The forwarding methods only work when the host is a BaseActivity; under any other host
        // they silently do nothing.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            baseActivity = activity;
            activity.onFragmentAttached();
        }
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void enableTouch() {
        if (parentView != null) {
            ImageLoader.setTouchEnabled(parentView, true);
        } else {
            LogUtils.log("call setParentView() before using enable/disableTouch() methods");
        }
    }

    public void disableTouch() {
        if (parentView != null) {
            ImageLoader.setTouchEnabled(parentView, false);
        } else {
            LogUtils.log("call setParentView() before using enable/disableTouch() methods");
        }
    }

    public void hideKeyboard() {
        if (baseActivity != null) {
            baseActivity.hideKeyboard();
        }

    }

    public void showProgress(String message, boolean isCancellable) {
        if (baseActivity != null) {
            baseActivity.showProgress(message, isCancellable);
        }
    }

    public void hideProgress() {
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    public abstract void initViews(View view);

    /** Loads the screen's data; a screen that loads when shown overrides it. */
    public void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroy() {
        // Releases the view bindings before the superclass tears the fragment down.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared before detach finishes so later callbacks cannot reach a stale activity.
        baseActivity = null;
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission library so its pending request callback fires.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    public void onPermissionResult(int requestCode, boolean isPermitted) {
        //Do Nothing
    }

    public void onPermissionsHandled(final int requestCode, ArrayList<PermissionEnum> undef,
                                        ArrayList<PermissionEnum> permitted, ArrayList<PermissionEnum> getWithMessage,
                                        ArrayList<PermissionEnum> denied) {
        //Do Nothing
    }

    public void onPermissionsDenied() {

    }

    @Override
    public void openScreen(Bundle arguments, String from) {
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode) {
            // While in multi-window mode the content is hidden and shown again when that mode
            // ends; with no root layout nothing changes.
            if (getRootLayout() != null) {
                showToast(getString(R.string.multi_window_mode_restricted));
                getRootLayout().setVisibility(View.INVISIBLE);
            }
        } else {
            if (getRootLayout() != null) {
                getRootLayout().setVisibility(View.VISIBLE);
            }
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }


    /**
     * Check if any of the given permissions gets no rationale any more
     *
     * @param permissions : Permissions being checked
     * @return Boolean value regarding permission check result
     */
    public final boolean getIsPermissionDenied(ArrayList<PermissionEnum> permissions) {

        // Returns true as soon as one permission no longer warrants a rationale, which usually
        // means "don't ask again" was chosen; an empty list gives false.
        for (PermissionEnum requiredPermission : permissions)
            if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), requiredPermission.toString()))
                return true;
        return false;
    }

    public final PermissionResult buildPermissionResult(int requestCode, ArrayList<PermissionEnum> removed,
                                                        ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> rationale,
                                                        ArrayList<PermissionEnum> denied) {
        // The stored map tracks permissions that have needed a rationale; a null map starts empty.
        Map<String, Boolean> map = getBaseActivity().dataManager.getPermissionsMap();
        if (map == null) {
            map = new HashMap<>();
        }
        // Removed permissions are dropped from the map before the rationale pass.
        for (PermissionEnum permission : removed) {
            map.remove(permission.toString());
        }
        // First rationale stores false, a repeated one stores true
        for (PermissionEnum permission : rationale) {
            if (!map.containsKey(permission.toString())) {
                map.put(permission.toString(), Boolean.FALSE);
                continue;
            }
            // Reaching here means the permission was already stored, so this second rationale
            // marks it true; openAppSettingsIfDenied later looks for that true.
            map.put(permission.toString(), Boolean.TRUE);
        }
        getBaseActivity().dataManager.setPermissionsMap(map);
        // Only 1008, 1009 and 1010 get their own result types; any other code falls back to
        // Default.
        switch (requestCode) {
            case 1008:
                return new PermissionResult.Code1008(requestCode, denied);
            case 1009:
                return new PermissionResult.Code1009(requestCode, denied);
            case 1010:
                return new PermissionResult.Code1010(requestCode, denied);
            default:
                return new PermissionResult.Default(requestCode, denied);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Utility to check if a given permission is set for the application
     *
     * @param permission : Name of the Permission
     * @return Boolean value for permission result
     */
    @TargetApi(23)
    public boolean isPermissionGranted(String permission) {
        // When read storage is in use, a write storage check is redirected to read storage; the
        // map entry removed below is under the redirected name too.
        if (StorageHelper.INSTANCE.useReadStoragePermission() && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Below API 23 permissions are granted at install, so the check counts as granted.
        boolean isTrue = Build.VERSION.SDK_INT < 23 || PermissionUtils.isGranted(requireActivity(), PermissionEnum.fromManifestPermission(permission));
        if (isTrue) {
            // Remove the permission from the stored map as it has been granted by the user
            Map<String, Boolean> map = getBaseActivity().dataManager.getPermissionsMap();
            if (map != null) {
                map.remove(permission);
                getBaseActivity().dataManager.setPermissionsMap(map);
            }
        }
        return isTrue;
    }

    public void requestPermissionsFor(final PermissionResult result) {
        {
            final ArrayList<Permissions> permissions = new ArrayList<>();
            // Granted permissions are skipped, so the dialog lists only those still needed; read
            // and write pairs share one entry.
            for (PermissionEnum permissionEnum : result.getPermissions()) {
                /* Skip if the permission has already been granted */
                if (isPermissionGranted(permissionEnum.toString()))
                    continue;

                switch (permissionEnum) {
                    case CAMERA:
                        permissions.add(new Permissions(PermissionEnum.CAMERA,
                                "Camera Permission",
                                "To take and send photos and videos as attachments and to update profile picture",
                                R.drawable.ic_camera_perm));
                        break;
                    case RECORD_AUDIO:
                        permissions.add(new Permissions(PermissionEnum.RECORD_AUDIO,
                                "Microphone Permission",
                                "To send audio recordings and voice notes, and to exchange audio during live class",
                                R.drawable.ic_mic_perm));
                        break;
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        permissions.add(new Permissions(PermissionEnum.WRITE_CONTACTS,
                                "Contact Permission",
                                "To help us connect you with students, parents and tutors for a better teaching and learning experience",
                                R.drawable.ic_contact_perm));
                        break;
                    case READ_EXTERNAL_STORAGE:
                    case WRITE_EXTERNAL_STORAGE:
                        permissions.add(new Permissions(PermissionEnum.READ_EXTERNAL_STORAGE,
                                "Storage Permission",
                                "To share file attachments as assignments, announcements and study material",
                                R.drawable.ic_storage_perm));
                        break;
                    case RECEIVE_SMS:
                    case SEND_SMS:
                        permissions.add(new Permissions(PermissionEnum.SEND_SMS,
                                "SMS Permission",
                                "To help you communicate with students, parents and tutors via text SMS",
                                R.drawable.ic_message_perm));
                        break;
                }
            }

            // Rewrites the caller's permission list in place, swapping write storage for read
            // storage without duplicating read.
            if (StorageHelper.INSTANCE.useReadStoragePermission() && result.getPermissions().contains(PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
                result.getPermissions().remove(PermissionEnum.WRITE_EXTERNAL_STORAGE);
                if (!result.getPermissions().contains(PermissionEnum.READ_EXTERNAL_STORAGE))
                    result.getPermissions().add(PermissionEnum.READ_EXTERNAL_STORAGE);
            }

            new PermissionsDialog(requireContext(), "Enable Permissions", permissions, new PermissionsDialog.Listener() {
                @Override
                public void onDeny() {
                    // Denying in the in-app dialog builds a Default result whatever the original
                    // request code.
                    final PermissionResult permissionResult = new PermissionResult.Default(result.getRequestCode(), result.getPermissions());
                    permissionResult.setPermitted(false);
                    openAppSettingsIfDenied(permissionResult);
                }

                @Override
                public void onAllow() {
                    if (Build.VERSION.SDK_INT >= 23)
                        new PermissionManager.Builder()
                                .permission(result.getPermissions().toArray(new PermissionEnum[0]))
                                .callback((removed, granted, rationale, denied) -> {
                                    final PermissionResult permissionResult = buildPermissionResult(
                                            result.getRequestCode(), removed, granted, rationale, denied);
                                    permissionResult.setRemoved(removed);
                                    permissionResult.setGranted(granted);
                                    permissionResult.setRationale(rationale);
                                    permissionResult.setPermissionDenied(getIsPermissionDenied(rationale));
                                    // Permitted only when the denied and removed counts are equal,
                                    // so a change to either list changes this result.
                                    permissionResult.setPermitted(denied.size() == removed.size());
                                    openAppSettingsIfDenied(permissionResult);
                                })
                                .ask(PermissionFragment.this);
                }
            }).show();
        }
    }

    public void openAppSettingsIfDenied(final PermissionResult permissionResult) {
        // Opens app settings only if a permission lost its rationale and at least one stored entry
        // is true; it opens once at most because of the break.
        if (permissionResult.isPermissionDenied()) {
            final Map<String, Boolean> map = getBaseActivity().dataManager.getPermissionsMap();
            if (map != null)
                for (final String permission : map.keySet())
                    if (map.get(permission)) {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().getPackageName(), null));
                        startActivity(intent);
                        break;
                    }
        }
    }

    @TargetApi(23)
    public void requestPermissionsWithRationale(int requestCode, PermissionEnum... permissions) {
        final String headerTitle = getString(R.string.enable_permissions);
        final ArrayList<Permissions> permissionsList = new ArrayList<>();
        for (PermissionEnum permissionEnum : permissions) {

            /* Skip if the permission has already been granted */
            if (isPermissionGranted(permissionEnum.toString()))
                continue;

            switch (permissionEnum) {
                case CAMERA:
                    permissionsList.add(new Permissions(PermissionEnum.CAMERA,
                            "Camera Permission",
                            "To take and send photos and videos as attachments and to update profile picture",
                            R.drawable.ic_camera_perm));
                    break;
                case RECORD_AUDIO:
                    permissionsList.add(new Permissions(PermissionEnum.RECORD_AUDIO,
                            "Microphone Permission",
                            "To send audio recordings and voice notes, and to exchange audio during live class",
                            R.drawable.ic_mic_perm));
                    break;
                case READ_CONTACTS:
                case WRITE_CONTACTS:
                    permissionsList.add(new Permissions(PermissionEnum.WRITE_CONTACTS,
                            "Contact Permission",
                            "To help us connect you with students, parents and tutors for a better teaching and learning experience",
                            R.drawable.ic_contact_perm));
                    break;
                case READ_EXTERNAL_STORAGE:
                case WRITE_EXTERNAL_STORAGE:
                    permissionsList.add(new Permissions(PermissionEnum.READ_EXTERNAL_STORAGE,
                            "Storage Permission",
                            "To share file attachments as assignments, announcements and study material",
                            R.drawable.ic_storage_perm));
                    break;
                case RECEIVE_SMS:
                case SEND_SMS:
                    permissionsList.add(new Permissions(PermissionEnum.SEND_SMS,
                            "SMS Permission",
                            "To help you communicate with students, parents and tutors via text SMS",
                            R.drawable.ic_message_perm));
                    break;
            }
        }
        final List<PermissionEnum> allPermissions = new ArrayList<>(Arrays.asList(permissions));
        if (StorageHelper.INSTANCE.useReadStoragePermission() && allPermissions.contains(PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
            allPermissions.remove(PermissionEnum.WRITE_EXTERNAL_STORAGE);
            // Read storage is appended without a duplicate check, so it can appear twice if it was
            // already requested.
            allPermissions.add(PermissionEnum.READ_EXTERNAL_STORAGE);
        }
        new PermissionsDialog(requireContext(), headerTitle, permissionsList, new PermissionsDialog.Listener() {
            @Override
            public void onDeny() {
                // Declining the in-app dialog reports false without asking the system at all.
                onPermissionResult(requestCode, false);
            }

            @Override
            public void onAllow() {
                // Below API 23 Allow does nothing, so no result callback fires.
                if (Build.VERSION.SDK_INT >= 23)
                    new PermissionManager.Builder()
                            .permission(allPermissions.toArray(new PermissionEnum[0]))
                            .callback((removed, granted, rationale, denied) -> {
                                // Permitted uses the same count test as requestPermissionsFor;
                                // onPermissionsHandled then gets the raw lists.
                                onPermissionResult(requestCode, removed.size() == denied.size());
                                onPermissionsHandled(requestCode, removed, granted, rationale, denied);
                            })
                            .ask(PermissionFragment.this);
            }
        }).show();
    }

    @Override
    public Integer getOrgId() {
        return Integer.valueOf(ServerUrls.INSTANCE.getOrgId());
    }
}
