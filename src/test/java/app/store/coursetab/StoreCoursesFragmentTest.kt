package app.store.coursetab

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.data.model.videostore.storetabs.TabModel
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class StoreCoursesFragmentTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        backend.logIn(BackendStub.STUDENT, "9123456780")
    }

    private fun course(id: Int, name: String, price: Float, tab: String = "all", filter: Int? = null) =
        BackendStub.Course().also {
            it.id = id; it.name = name; it.price = price; it.tabCategory = tab
            filter?.let { f -> it.filterIds.add(f) }
            backend.courses.add(it)
        }

    private fun tab(vararg filters: TabModel.Option) = TabModel().apply {
        tabName = "All"; tabCategory = "all"; this.filters.addAll(filters)
    }

    private fun open(tab: TabModel): TabHostActivity =
        Robolectric.buildActivity(TabHostActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TabHostActivity::class.java).putExtra("param_tab", tab))
            .setup().get()

    private fun TabHostActivity.list() = findViewById<RecyclerView>(R.id.rv_courses)

    private fun TabHostActivity.titles(): List<String> {
        val list = list()
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    @Test
    fun tabListsItsCoursesAndACourseOpensItsDetails() {
        course(7, "Physics", 500f)
        course(8, "Chemistry", 400f)
        course(9, "Drawing", 100f, tab = "kids")
        val host = open(tab())
        waitUntil("the courses") { host.list().adapter?.itemCount == 2 }

        assertEquals("2 COURSES", host.findViewById<TextView>(R.id.tv_course_count).text.toString())
        assertEquals(listOf("Physics", "Chemistry"), host.titles())
        host.list().getChildAt(0).findViewById<View>(R.id.rv_main).performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(7, opened.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("Physics", opened.getStringExtra("PARAM_COURSE_NAME"))
    }

    @Test
    fun appliedFilterReloadsOnlyMatchingCoursesAndShowsTheDot() {
        course(7, "Physics", 500f, filter = 3)
        course(8, "Chemistry", 400f)
        val host = open(tab(TabModel.Option(3, "Science")))
        waitUntil("the courses") { host.list().adapter?.itemCount == 2 }

        host.findViewById<View>(R.id.iv_filter).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val filters = sheet.findViewById<LinearLayout>(R.id.ll_filters)!!
        filters.getChildAt(0).findViewById<CheckBox>(R.id.cb_filter).isChecked = true
        sheet.findViewById<Button>(R.id.btn_apply_filter)!!.performClick()

        waitUntil("the filtered list") { host.list().adapter?.itemCount == 1 }
        assertEquals(listOf("Physics"), host.titles())
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.dot_view).visibility)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        (1..25).forEach { course(it, "Course $it", it.toFloat()) }
        val host = open(tab())
        waitUntil("the first page") { host.list().adapter?.itemCount == 20 }

        host.list().scrollToPosition(19)
        host.titles()
        waitUntil("the next page") { host.list().adapter?.itemCount == 25 }
        assertEquals("25 COURSES", host.findViewById<TextView>(R.id.tv_course_count).text.toString())
    }

    @Test
    fun searchReloadsWithTheQuery() {
        course(7, "Physics", 500f)
        course(8, "Chemistry", 400f)
        val host = open(tab())
        waitUntil("the courses") { host.list().adapter?.itemCount == 2 }

        host.fragment.onSearchTextChanged("chem")
        waitUntil("the search result") { host.list().adapter?.itemCount == 1 }
        assertEquals(listOf("Chemistry"), host.titles())
    }

    @Test
    fun withoutAConnectionTheNoConnectionViewShows() {
        course(7, "Physics", 500f)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val host = open(tab())

        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.ll_no_connection).visibility)
        assertEquals("No internet connection. Connect and try again.",
            host.findViewById<TextView>(R.id.tv_no_connection_msg).text.toString())
        assertEquals(0, backend.requests().count { it == "GET v2/course/store/courses" })
    }
}
