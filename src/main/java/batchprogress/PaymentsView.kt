/*
 * Presenter hides the refresh and progress indicators when each request ends. It then reports
 * results through showBatches, showEmptyState or onBatchesSelected, and asks for postRefreshEvents
 * after changes.
 */
package batchprogress

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel

/** The profile's batches tab. */
interface PaymentsView : BaseMvpView {
    fun showRefreshing()
    fun hideRefreshing()
    fun showProgress(show: Boolean)
    fun showBatches(batches: ArrayList<BatchProgressModel>)
    fun showEmptyState()
    fun onBatchesSelected(batchesList: ArrayList<BatchBaseModel>)
    fun getCountryCode(): String
    fun postRefreshEvents()
    fun postRefreshEventsAgain()
    fun loadBatches()
}
