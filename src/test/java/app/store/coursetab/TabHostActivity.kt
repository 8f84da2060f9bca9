package app.store.coursetab

import android.os.Bundle
import android.widget.FrameLayout
import co.classplus.app.data.model.videostore.storetabs.TabModel
import co.classplus.app.ui.base.BaseActivity

/** Holds one store tab's fragment, made as the video store's tab pager makes it. */
class TabHostActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = android.R.id.content + 1 })
        val tab = intent.getParcelableExtra<TabModel>("param_tab")!!
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content + 1, StoreCoursesFragment.newInstance(tab), "tab").commitNow()
    }

    val fragment get() = supportFragmentManager.findFragmentByTag("tab") as StoreCoursesFragment
}
