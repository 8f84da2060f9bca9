/*
 * Sends the entered number to the callback endpoint and reports progress through a single
 * LiveData: loading when the request starts, then success with the response's data or error with
 * the failure. The call runs on the io scheduler and its result is delivered on the ui one, so
 * status is set only from there. The view model registers itself with the session, and when the
 * session answers under the callback tag, the request is made again.
 */
package app.ui.callback

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.callnhelp.CallbackRequestData
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Asks the backend for a call back to the number the user entered.
 */
class CallbackViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val session: SessionViewModel
) : ViewModel(), ErrorHandler {

    init {
        session.setListener(this)
    }

    private val status = MutableLiveData<Resource<CallbackRequestData?>>()
    /**
     * Null until setMobileNumber is called; requestCallback puts whatever is here into the body's
     * mobile property.
     */
    private var mobileNumber: String? = null

    fun getCallbackRequestStatus(): LiveData<Resource<CallbackRequestData?>> = status

    override fun getCurrentUser(): UserBaseModel = session.getCurrentUser()

    fun setMobileNumber(mobile: String) {
        mobileNumber = mobile
    }

    fun requestCallback() {
        status.value = Resource.loading()
        val body = JsonObject().apply { addProperty("mobile", mobileNumber) }
        // A failure that is not a RetrofitException reaches ApiError as null.
        compositeDisposable.add(dataManager.requestCallback(dataManager.authorization, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ status.value = Resource.success(it.data) },
                { status.value = Resource.error(ApiError(it as? RetrofitException)) }))
    }

    fun onTokenExpired(tag: String) = session.refreshSession(null, tag)

    /** The request sent again once the session's token is refreshed. */
    override fun onActionResult(data: Bundle?, tag: String?) {
        if (tag == "CALLBACK_REQUEST_API") requestCallback()
    }

    override fun onCleared() {
        // Disposing drops any request still in flight, so its result never reaches status after
        // the view model is gone.
        compositeDisposable.dispose()
        super.onCleared()
    }
}
