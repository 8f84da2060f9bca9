package generic.filters

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.iron.psvql.R
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The generic filter sheet, shown by a screen as the code expects (nothing in the app opens it yet):
 * check, radio and range groups, SEE ALL, clear and apply.
 */
@RunWith(RobolectricTestRunner::class)
class FilterSheetsTest {

    private fun groups() = arrayListOf(
        FilterModel(1, "Subject", "check", 3, arrayListOf(NameId("Maths", 11), NameId("Physics", 12))),
        FilterModel(2, "Fee", "range", 1, arrayListOf(NameId("0,5000", 21))),
        FilterModel(3, "Mode", "radio", 2, arrayListOf(NameId("Online", 31), NameId("Offline", 32)))
    )

    private class Shown(val host: AppCompatActivity, val sheet: FilterBottomSheet, val applied: ArrayList<ArrayList<FilterModel>>) {
        fun group(i: Int): View = sheet.requireView().findViewById<RecyclerView>(R.id.rvGenericFilters).findViewHolderForAdapterPosition(i)!!.itemView
        fun option(group: Int, i: Int): View = group(group).findViewById<RecyclerView>(R.id.rv_filters).getChildAt(i)
        fun click(view: View) { view.performClick(); ShadowLooper.idleMainLooper() }
    }

    private fun show(filters: ArrayList<FilterModel>): Shown {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val applied = arrayListOf<ArrayList<FilterModel>>()
        val sheet = FilterBottomSheet()
        sheet.setFilters(filters)
        sheet.setListener { applied.add(it) }
        sheet.show(host.supportFragmentManager, "filters")
        ShadowLooper.idleMainLooper()
        return Shown(host, sheet, applied)
    }

    @Test
    fun chooseOptionsAndARangeThenApply() {
        val given = groups()
        val shown = show(given)
        assertEquals("Subject", shown.group(0).findViewById<TextView>(R.id.tv_header).text.toString())
        assertEquals(View.VISIBLE, shown.group(0).findViewById<TextView>(R.id.tv_option_header_right).visibility)
        assertEquals(View.GONE, shown.group(1).findViewById<TextView>(R.id.tv_option_header_right).visibility)

        shown.click(shown.option(0, 1).findViewById<LinearLayout>(R.id.llItem))
        shown.click(shown.option(2, 0).findViewById<LinearLayout>(R.id.ll_option_select))
        shown.click(shown.option(2, 1).findViewById<LinearLayout>(R.id.ll_option_select))
        val range = shown.option(1, 0)
        range.findViewById<CrystalRangeSeekbar>(R.id.rangeSlider).setMinStartValue(1000f).setMaxStartValue(3000f).apply()
        assertEquals("₹1000 - ₹3000", range.findViewById<TextView>(R.id.tvHeader).text.toString())

        shown.click(shown.sheet.requireView().findViewById<Button>(R.id.btn_apply_filter))
        val result = shown.applied.single()
        assertEquals(setOf(12), result[0].selectedIds.keys)
        assertEquals(setOf(32), result[2].selectedIds.keys)
        assertEquals(listOf(1000, 3000, 0, 5000), result[1].let { listOf(it.minValue, it.maxValue, it.selectedMin, it.selectedMax) })
        // the caller's own list changes only through what Apply hands back
        assertTrue(given[0].selectedIds.isEmpty())
    }
}
