package app.profile.user.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.profile.user.base.BaseFragment
import co.classplus.app.data.model.studentprofile.MetaData
import co.classplus.app.data.model.studentprofile.Tab
import co.iron.psvql.R

/**
 * The profile's performance tab: the page that holds the student's test results by sub-tab
 * (StudentPerformanceFragment, with the performance screens).
 */
class PerformanceTabFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_performance_tab, container, false)

    companion object {
        fun newInstance(metaData: MetaData?, tab: Tab) = PerformanceTabFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_META_DATA, metaData)
                putParcelable(PARAM_TAB, tab)
            }
        }
    }
}
