/*
 * VideoStorePresenter calls these on the ui scheduler: the tabs or a message in their place, and a
 * survey hash when the answer's type is 0.
 */
package app.videostore

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.videostore.storetabs.TabModel

/** The video store: its tabs of courses, and the survey it may show. */
interface VideoStoreView : BaseMvpView {
    fun showTabs(tabs: ArrayList<TabModel>?)
    fun showNoConnection(message: String)
    fun onSurveyHashReceived(hash: String)
}
