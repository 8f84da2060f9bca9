package generic.filters

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.filter.options.OptionsBottomSheet
import app.selection.adapter.SelectableAdapter
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.chatV2.Category
import co.classplus.app.data.model.chatV2.CategoryResponseModel.CategoryResponse
import co.classplus.app.ui.base.Selectable
import co.classplus.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The rules of the filter, options and selection sheets. */
@RunWith(RobolectricTestRunner::class)
class FilterSheetsRulesTest {

    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun click(view: View) { view.performClick(); ShadowLooper.idleMainLooper() }

    private fun rows(root: View, list: Int) = root.findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    @Test
    fun seeAllReplacesTheGroupsChoiceAndClearEmptiesEveryGroup() {
        val subject = FilterModel(1, "Subject", "check", 3, arrayListOf(NameId("Maths", 11), NameId("Physics", 12)))
        subject.selectedIds[11] = NameId("Maths", 11)
        val fee = FilterModel(2, "Fee", "range", 1, arrayListOf(NameId("0,5000", 21))).apply { minValue = 100; maxValue = 900 }
        val sheet = FilterBottomSheet()
        sheet.setFilters(arrayListOf(subject, fee))
        sheet.show(host.supportFragmentManager, "filters")
        ShadowLooper.idleMainLooper()
        val group = sheet.requireView().findViewById<RecyclerView>(R.id.rvGenericFilters).findViewHolderForAdapterPosition(0)!!.itemView

        click(group.findViewById<TextView>(R.id.tv_option_header_right))
        val seeAll = shadowOf(host).nextStartedActivity
        assertEquals(AllFiltersActivity::class.java.name, seeAll.component!!.className)
        assertEquals(listOf(1, "Subject", "check", 0), listOf(seeAll.getIntExtra("EXTRA_TYPE_ID", -1),
            seeAll.getStringExtra("EXTRA_TITLE"), seeAll.getStringExtra("EXTRA_TYPE"), seeAll.getIntExtra("POSITION", -1)))
        val chosen = hashMapOf(13 to NameId("Chemistry", 13))
        shadowOf(host).receiveResult(seeAll, Activity.RESULT_OK, Intent().putExtra("POSITION", 0).putExtra("SELECTED_IDS", chosen))
        ShadowLooper.idleMainLooper()

        val applied = arrayListOf<ArrayList<FilterModel>>()
        sheet.setListener { applied.add(it) }
        assertEquals(setOf(13), sheetGroups(sheet, applied)[0].selectedIds.keys)

        sheet.show(host.supportFragmentManager, "filters")
        ShadowLooper.idleMainLooper()
        click(sheet.requireView().findViewById<TextView>(R.id.clear_filters))
        val cleared = sheetGroups(sheet, applied)
        assertTrue(cleared[0].selectedIds.isEmpty())
        assertEquals(listOf(0, 0), listOf(cleared[1].minValue, cleared[1].maxValue))
    }

    private fun sheetGroups(sheet: FilterBottomSheet, applied: ArrayList<ArrayList<FilterModel>>): ArrayList<FilterModel> {
        click(sheet.requireView().findViewById<Button>(R.id.btn_apply_filter))
        return applied.last()
    }

    private class Heard : OptionsBottomSheet.SheetListener {
        val said = arrayListOf<String>()
        private fun names(s: HashSet<Category>) = s.map { it.name }.sorted().joinToString()
        override fun onSelectionsConfirmed(selected: HashSet<Category>) { said.add("confirmed " + names(selected)) }
        override fun onSingleSelectionMade(selectedParent: HashSet<Category>) { said.add("single " + names(selectedParent)) }
        override fun onMultiSelectEnabled(selectedParent: HashSet<Category>) { said.add("next " + names(selectedParent)) }
        override fun onDismissed() { said.add("dismissed") }
        override fun onBackClicked() { said.add("back") }
    }

    @Test
    fun optionsSheetGoesOnToSubCategoriesOnlyWhenAChosenParentHasThem() {
        val heard = Heard()
        val sheet = OptionsBottomSheet(heard)
        sheet.show(host.supportFragmentManager, "options")
        ShadowLooper.idleMainLooper()
        val root = sheet.requireView()
        val apply = root.findViewById<Button>(R.id.btn_apply_filter)
        sheet.showCategories(CategoryResponse("Pick a course type", null, arrayListOf(Category(1, "Science", 1), Category(2, "Arts", 0))))
        ShadowLooper.idleMainLooper()
        assertEquals("Pick a course type", root.findViewById<TextView>(R.id.title).text.toString())

        click(apply)
        assertEquals("Please select any sub-category", ShadowToast.getTextOfLatestToast())
        click(rows(root, R.id.rvCategories)[1].findViewById(R.id.tvName))
        assertEquals("Done", apply.text.toString())
        click(rows(root, R.id.rvCategories)[0].findViewById(R.id.tvName))
        assertEquals("Next", apply.text.toString())
        click(apply)
        assertEquals(View.VISIBLE, root.findViewById<ImageView>(R.id.ivBack).visibility)

        sheet.showCategories(CategoryResponse(null, null, arrayListOf(Category(11, "Physics", 0))))
        ShadowLooper.idleMainLooper()
        click(rows(root, R.id.rvCategories)[0].findViewById(R.id.tvName))
        click(apply)
        click(root.findViewById<ImageView>(R.id.ivBack))
        // back on the parents, both are still chosen: dropping Science leaves Arts alone, with no next step
        sheet.showCategories(CategoryResponse(null, null, arrayListOf(Category(1, "Science", 1), Category(2, "Arts", 0))))
        ShadowLooper.idleMainLooper()
        click(rows(root, R.id.rvCategories)[0].findViewById(R.id.tvName))
        click(apply)
        sheet.showCategories(CategoryResponse(null, null, arrayListOf()))
        assertEquals(listOf("next Arts, Science", "confirmed Arts, Physics, Science", "back", "single Arts", "dismissed"), heard.said)
    }

    @Test
    fun aSearchKeepsWhatWasChecked() {
        val list = ArrayList<Selectable>(listOf(NameId("Maths", 1), NameId("Physics", 2), NameId("Music", 3)))
        val adapter = SelectableAdapter(list)
        val counts = arrayListOf<Int>()
        adapter.setListener(object : SelectableAdapter.CountListener { override fun onCountChanged(count: Int) { counts.add(count) } })
        val rv = RecyclerView(host).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(rv)
        ShadowLooper.idleMainLooper()
        click(rv.getChildAt(1))
        adapter.filter("MA")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("2"), adapter.getSelectedItems().keys.toList())
        assertEquals(1, rv.childCount)
        adapter.filter("")
        ShadowLooper.idleMainLooper()
        assertTrue(rv.getChildAt(1).findViewById<CheckBox>(R.id.cb_selectable).isChecked)
        assertEquals(listOf(1, 3), counts)
    }
}
