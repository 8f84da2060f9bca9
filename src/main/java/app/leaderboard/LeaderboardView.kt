/*
 * View contract for the leaderboard: loaded rows, whether to clear first, a refreshing indicator,
 * the filter batches and the sharing state.
 */
package app.leaderboard

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.leaderboard.Leaderboard

/** What the leaderboard presenter shows. */
interface LeaderboardView : BaseMvpView {
    fun onLeaderboardLoaded(shouldClear: Boolean, leaderboards: ArrayList<Leaderboard>)
    fun showRefreshing()
    fun hideRefreshing()
    fun onSharingStateChanged(isSharing: Boolean)
    fun showFilterBatches(batches: ArrayList<NameId>)
}
