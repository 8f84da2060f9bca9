/*
 * fetchStoreTabs first packs the query into a Bundle tagged API_STORE_TABS, so every failure path
 * can hand the same pair on for a retry. retryApiCall and the base class's onRetryApiCall hook
 * unpack that pair and call fetchStoreTabs again.
 */
package app.store.dynamic

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.ui.base.MvpPresenter
import co.classplus.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** Loads the store's tabs for a query. */
interface Presenter<V : DynamicStoreView> : MvpPresenter<V> {
    fun fetchStoreTabs(query: String)
    fun isOfflineDisabled(): Boolean
    fun retryApiCall(bundle: Bundle, apiTag: String)
}

class DynamicStorePresenter<V : DynamicStoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), Presenter<V> {

    override fun fetchStoreTabs(query: String) {
        // With no view attached, nothing is requested.
        if (!isViewAttached) return
        val bundle = Bundle().apply { putString(PARAM_TAB_QUERY, query) }
        // Offline, the retry view is shown at once and no request is made.
        if (!mvpView.isNetworkConnected) {
            mvpView.showRetryView(bundle, API_STORE_TABS)
            return
        }
        compositeDisposable.add(
            dataManager.getStoreTabs(dataManager.accessToken, query)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView.showTabs(it.data)
                }, {
                    if (!isViewAttached) return@subscribe
                    val exception = it as? RetrofitException
                    // Only an HTTP 401 goes to handleError with the bundle and tag; any other
                    // failure, network ones included, shows the retry view.
                    if (exception?.kind == RetrofitException.Kind.HTTP && exception.statusCode == 401) {
                        handleError(exception, bundle, API_STORE_TABS)
                    } else {
                        mvpView.showRetryView(bundle, API_STORE_TABS)
                    }
                })
        )
    }

    /**
     * True only when the organization's offline download flag equals the YES status value.
     */
    override fun isOfflineDisabled(): Boolean =
        organizationDetails?.isOfflineDownloadDisabled == AppConstants.STATUS.YES.value

    override fun retryApiCall(bundle: Bundle, apiTag: String) {
        // Any other tag, or a bundle without a query, does nothing.
        if (apiTag == API_STORE_TABS) bundle.getString(PARAM_TAB_QUERY)?.let { fetchStoreTabs(it) }
    }

    override fun onRetryApiCall(errorBundle: Bundle?, errorTag: String?) {
        // If either the bundle or the tag is null, the retry is skipped.
        if (errorBundle != null && errorTag != null) retryApiCall(errorBundle, errorTag)
    }

    companion object {
        const val API_STORE_TABS = "API_STORE_TABS"
        const val PARAM_TAB_QUERY = "TAB_QUERY"
    }
}
