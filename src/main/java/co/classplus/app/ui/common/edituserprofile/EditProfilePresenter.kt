/*
 * Checks a profile section's required fields, and when none is blank, sends every field's id and
 * value to the backend as one JSON body, then tells the view the section was saved. saveSection
 * runs firstMissingField first, and the screen may also call it on its own. The request runs on
 * the io scheduler, answers on the ui scheduler, and is held in the compositeDisposable given to
 * the base presenter.
 */
package co.classplus.app.ui.common.edituserprofile

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.ui.base.BaseMvpView
import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Beyond the base view, the presenter needs one call from its screen, made once the section is
 * stored.
 */
interface EditProfileView : BaseMvpView {
    fun onSectionSaved()
}

/**
 * Saves a section of a user's profile at the backend once every required field has a value.
 */
class EditProfilePresenter<V : EditProfileView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The first required field left empty, or null when all are filled. */
    fun firstMissingField(section: InfoAdapterModel): String? =
        section.subSections?.firstOrNull {
            // A field counts as required only when its flag equals the YES status value;
            // whitespace-only values count as missing, so "  " fails. Other fields may stay empty.
            it.isMandatory == AppConstants.STATUS.YES.value && it.value.isNullOrBlank()
        }?.subSectionName

    fun saveSection(userId: Int, section: InfoAdapterModel) {
        val missing = firstMissingField(section)
        // One missing field stops the save with a toast naming it, and no request is made.
        if (missing != null) {
            mvpView.showToast(mvpView.context.getString(R.string.field_is_required, missing))
            return
        }
        // Every field is sent, filled or not. For fields 4 and 7 with values "x" and null, the
        // body holds {"id":4,"value":"x"} and {"id":7,"value":null}.
        val fields = JsonArray()
        section.subSections?.forEach {
            fields.add(JsonObject().apply {
                addProperty("id", it.id)
                addProperty("value", it.value)
            })
        }
        val body = JsonObject().apply { add("fields", fields) }
        mvpView.showLoading()
        compositeDisposable.add(dataManager.updateProfileSection(userId, section.sectionId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // The view may be gone when the answer arrives, so it is touched only while
                // attached.
                if (isViewAttached) {
                    mvpView.hideLoading()
                    mvpView.onSectionSaved()
                }
            }, {
                if (isViewAttached) {
                    mvpView.hideLoading()
                    // An error that is not a RetrofitException reaches handleError as null; the
                    // tag names this call.
                    handleError(it as? RetrofitException, null, "API_SAVE_SECTION")
                }
            }))
    }
}
