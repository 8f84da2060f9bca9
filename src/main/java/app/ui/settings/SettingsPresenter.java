/*
 * Runs the settings screen's logic. Each toggle (SMS, email, content store, group study) sends a
 * one-field request carrying 1 or 0 to the user-settings endpoint for the current user. The
 * matching local value is saved as STATUS YES or NO only after the server accepts the change. On
 * failure the view's toggle is reset and the chosen value goes into a Bundle, which is passed to
 * handleApiError with an API tag. onRetryApiCall maps those same tags and bundle keys back to the
 * update methods. Device removal follows the same pattern without a bundle, and the remaining
 * methods read or write flags directly through the data manager.
 */
package app.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;

import app.data.DataManager;
import app.deeplink.rx.SchedulerProvider;
import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.ui.base.BasePresenter;
import co.classplus.app.utils.AppConstants;
import co.iron.psvql.R;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class SettingsPresenter<V extends SettingsMvpView> extends BasePresenter<V> implements SettingsMvpPresenter<V>{

    @Inject
    public SettingsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable){
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void updateSmsSetting(boolean isChecked) {
        // isChecked is captured by both lambdas, so success saves the value the user chose and
        // failure stores that same value for a retry.
        getMvpView().showLoading();
        JsonObject data = buildSmsRequest(isChecked);
        getCompositeDisposable().add(getDataManager()
                .updateUserSettings(getDataManager().getCurrentUserId(), data)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(jsonObject -> onSmsSuccess(isChecked, jsonObject), error -> onSmsError(isChecked, error)));
    }

    @Override
    public void setDeviceFlag(boolean flag) {
        getDataManager().setDeviceFlag(flag);
    }

    @Override
    public boolean isDeviceFlagSet() {
        return getDataManager().isDeviceFlagSet();
    }

    @Override
    public void removeDevice() {
        getMvpView().showLoading();
        String deviceToken = getDataManager().getDeviceToken();
        // With no stored device token, no request is sent, and the loading indicator shown above
        // is hidden again here.
        if(!TextUtils.isEmpty(deviceToken)) {
            // The stored token identifies which device the server should detach for the current
            // user.
            JsonObject data = buildDeviceRemoveRequest(deviceToken, false);
            getCompositeDisposable().add(getDataManager()
                    .removeDevice(getDataManager().getCurrentUserId(), data)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(jsonObject -> onRemoveDeviceSuccess(jsonObject), error -> onRemoveDeviceError(error)));
        } else {
            getMvpView().hideLoading();
        }
    }

    @Override
    public void updateContentStoreSetting(boolean isChecked) {
        // Same flow as the SMS toggle: request, save on success, reset the toggle and record a
        // retry value on failure.
        getMvpView().showLoading();
        JsonObject data = buildContentStoreRequest(isChecked);
        getCompositeDisposable().add(getDataManager()
                .updateUserSettings(getDataManager().getCurrentUserId(), data)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(jsonObject -> onContentStoreSuccess(isChecked, jsonObject), error -> onContentStoreError(isChecked, error)));
    }

    @Override
    public void updateGroupStudySetting(boolean isChecked) {
        getMvpView().showLoading();
        JsonObject data = buildGroupStudyRequest(isChecked);
        getCompositeDisposable().add(getDataManager()
                .updateUserSettings(getDataManager().getCurrentUserId(), data)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(jsonObject -> onGroupStudySuccess(isChecked, jsonObject), error -> onGroupStudyError(isChecked, error)));
    }

    @Override
    public int getStoredMode() {
        return getDataManager().getStoredMode();
    }

    @Override
    public void setStoredFlag(boolean storedFlag) {
        getDataManager().setStoredFlag(storedFlag);
    }

    @Override
    public boolean isStoredFlagSet() {
        return getDataManager().isStoredFlagSet();
    }

    @Override
    public void onRetryApiCall(Bundle errorBundle, String errorTag) {
        // The tags and bundle keys here must match those set by the error handlers; an unknown tag
        // does nothing. For example, a failed SMS update with true stores PARAM_SMS_ON=true under
        // API_SMS_SETTING, and this switch calls updateSmsSetting(true). A missing key makes
        // Bundle.getBoolean return false.
        switch (errorTag){
            case "API_GROUP_STUDY_SETTING":
                updateGroupStudySetting(errorBundle.getBoolean("PARAM_GROUP_STUDY"));
                break;
            case "API_SMS_SETTING":
                updateSmsSetting(errorBundle.getBoolean("PARAM_SMS_ON"));
                break;
            case "API_REMOVE_DEVICE":
                // Device removal was reported with a null bundle, so this case reads nothing from
                // it and just calls removeDevice again.
                removeDevice();
                break;
            case "API_CONTENT_STORE_SETTING":
                updateContentStoreSetting(errorBundle.getBoolean("PARAM_CONTENT_STORE"));
                break;
            case "API_EMAIL_SETTING":
                updateEmailSetting(errorBundle.getBoolean("PARAM_EMAIL_ON"));
                break;
        }
    }

    @Override
    public boolean isSmsEnabled() {
        // Returns true only when the stored value equals YES; any other stored value, including
        // NO, reads as disabled.
        return (getDataManager().getSmsSetting() == AppConstants.STATUS.YES.getValue());
    }

    @Override
    public void updateEmailSetting(boolean isChecked) {
        getMvpView().showLoading();
        JsonObject data = buildEmailRequest(isChecked);
        getCompositeDisposable().add(getDataManager()
                .updateUserSettings(getDataManager().getCurrentUserId(), data)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(jsonObject -> onEmailSuccess(isChecked, jsonObject), error -> onEmailError(isChecked, error)));
    }

    @Override
    public boolean isContentStoreEnabled() {
        // Same rule as isSmsEnabled: only a stored YES counts as enabled.
        return (getDataManager().getContentStoreSetting() == AppConstants.STATUS.YES.getValue());
    }

    /**
     * There is no toggle to reset here, and the tag is passed without a bundle because removal
     * takes no parameter. Errors that are not RetrofitExceptions only hide loading.
     */
    private void onRemoveDeviceError(Throwable error) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if(error instanceof RetrofitException){
            RetrofitException retrofitException = (RetrofitException) error;
            handleApiError(retrofitException, null, "API_REMOVE_DEVICE");
        }
    }

    private void onRemoveDeviceSuccess(BaseResponseModel jsonObject) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().onDeviceRemoved();
    }

    private void onContentStoreError(boolean isChecked, Throwable error) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The toggle is reset because nothing was saved locally, so the stored setting still holds
        // the old value.
        getMvpView().resetContentStoreToggle();
        Bundle errorBundle = new Bundle();
        errorBundle.putBoolean("PARAM_CONTENT_STORE", isChecked);
        if(error instanceof RetrofitException){
            RetrofitException retrofitException = (RetrofitException) error;
            handleApiError(retrofitException, errorBundle, "API_CONTENT_STORE_SETTING");
        }
    }

    private void onEmailError(boolean isChecked, Throwable error) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Resets the email toggle for the same reason: the local email setting was never updated.
        getMvpView().resetEmailToggle();
        Bundle errorBundle = new Bundle();
        errorBundle.putBoolean("PARAM_EMAIL_ON", isChecked);
        if(error instanceof RetrofitException){
            RetrofitException retrofitException = (RetrofitException) error;
            handleApiError(retrofitException, errorBundle, "API_EMAIL_SETTING");
        }
    }

    private void onGroupStudyError(boolean isChecked, Throwable error) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Resets the group study toggle; the retry bundle keeps the value the user asked for, not
        // the reset one.
        getMvpView().resetGroupStudyToggle();
        Bundle errorBundle = new Bundle();
        errorBundle.putBoolean("PARAM_GROUP_STUDY", isChecked);
        if(error instanceof RetrofitException){
            RetrofitException retrofitException = (RetrofitException) error;
            handleApiError(retrofitException, errorBundle, "API_GROUP_STUDY_SETTING");
        }
    }

    private void onSmsError(boolean isChecked, Throwable error) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Resets the SMS toggle; only a RetrofitException gets a retry tag, and other errors end
        // after the reset.
        getMvpView().resetSmsToggle();
        Bundle errorBundle = new Bundle();
        errorBundle.putBoolean("PARAM_SMS_ON", isChecked);
        if(error instanceof RetrofitException){
            RetrofitException retrofitException = (RetrofitException) error;
            handleApiError(retrofitException, errorBundle, "API_SMS_SETTING");
        }
    }

    private void onContentStoreSuccess(boolean isChecked, BaseResponseModel jsonObject) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The local value is written only after the server confirms, so local and server values
        // stay in step.
        saveContentStoreSetting(isChecked);
        getMvpView().showMessage(R.string.settings_updated);
    }

    private void onEmailSuccess(boolean isChecked, BaseResponseModel jsonObject) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Email success uses its own confirmation message, not the generic settings one.
        saveEmailOnSetting(isChecked);
        getMvpView().showMessage(R.string.email_settings_updated);
    }

    private void onGroupStudySuccess(boolean isChecked, BaseResponseModel jsonObject) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        // Group study success saves the value and then shows the generic settings-updated message.
        saveGroupStudySetting(isChecked);
        getMvpView().showMessage(R.string.settings_updated);
    }

    private void onSmsSuccess(boolean isChecked, BaseResponseModel jsonObject) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // SMS success saves the value and then shows its own SMS-specific message.
        saveSmsSetting(isChecked);
        getMvpView().showMessage(R.string.sms_settings_updated);
    }

    public final JsonObject buildEmailRequest(boolean isChecked) {
        JsonObject data = new JsonObject();
        // Encodes the toggle as an integer: true gives {"email":1} and false gives {"email":0}.
        data.addProperty("email", isChecked ? 1 : 0);
        return data;
    }

    public final JsonObject buildContentStoreRequest(boolean isChecked) {
        JsonObject data = new JsonObject();
        // true gives {"contentStore":1}; each builder returns a new object holding one field.
        data.addProperty("contentStore", isChecked ? 1 : 0);
        return data;
    }

    public final JsonObject buildGroupStudyRequest(boolean isChecked) {
        JsonObject data = new JsonObject();
        // The field name here differs from the other builders: true gives
        // {"isGroupStudyEnabled":1}.
        data.addProperty("isGroupStudyEnabled", isChecked ? 1 : 0);
        return data;
    }

    public final JsonObject buildSmsRequest(boolean isChecked) {
        JsonObject data = new JsonObject();
        // true gives {"sms":1}, false gives {"sms":0}.
        data.addProperty("sms", isChecked ? 1 : 0);
        return data;
    }

    public final void saveContentStoreSetting(boolean isChecked){
        // Maps the boolean onto the STATUS values that isContentStoreEnabled compares against.
        if(isChecked){
            getDataManager().setContentStoreSetting(AppConstants.STATUS.YES.getValue());
        }else{
            getDataManager().setContentStoreSetting(AppConstants.STATUS.NO.getValue());
        }
    }

    public final void saveEmailOnSetting(boolean isChecked){
        // true stores STATUS YES and false stores STATUS NO, matching what the server accepted.
        if(isChecked){
            getDataManager().setEmailOnSetting(AppConstants.STATUS.YES.getValue());
        }else{
            getDataManager().setEmailOnSetting(AppConstants.STATUS.NO.getValue());
        }
    }

    public final void saveGroupStudySetting(boolean isChecked){
        // Stores the group study choice with the same YES/NO mapping used for the other settings.
        if(isChecked){
            getDataManager().setGroupStudySetting(AppConstants.STATUS.YES.getValue());
        }else{
            getDataManager().setGroupStudySetting(AppConstants.STATUS.NO.getValue());
        }
    }

    public final void saveSmsSetting(boolean isChecked){
        // isSmsEnabled reads this value back and treats only YES as enabled.
        if(isChecked){
            getDataManager().setSmsSetting(AppConstants.STATUS.YES.getValue());
        }else{
            getDataManager().setSmsSetting(AppConstants.STATUS.NO.getValue());
        }
    }
}
