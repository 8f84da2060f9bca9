/*
 * Turns the incoming parcelable list into Selectable rows, wrapping batches as NameId, and shows
 * them in a searchable checklist. The selectables list stays index-aligned with the original
 * items. That alignment lets done match each original item to its row and return it in its own
 * type.
 */
package co.classplus.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.selection.adapter.SelectableAdapter
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.base.Selectable
import co.iron.psvql.R

/**
 * Picks some of a list of items ("param_selectable_list": batches, tags), searched by name; done
 * hands back those checked as "param_selected_items", and the whole list marked as "PARAM_ITEMS".
 */
class SelectMultiItemActivity : AppCompatActivity() {

    lateinit var adapter: SelectableAdapter
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_multi_item)
        // A missing extra gives an empty list, so the screen shows no rows and done returns two
        // empty lists.
        val items = intent.getParcelableArrayListExtra<Parcelable>(PARAM_SELECTABLE_LIST) ?: ArrayList()
        // A batch is picked by its id and name
        val selectables = items.map {
            // Items that are already Selectable are used as they are. A batch's wrapper copies its
            // current checked state, so a batch sent with isSelected true starts ticked.
            it as? Selectable ?: (it as BatchBaseModel).let { batch -> NameId(batch.name, batch.batchId).apply { isSelected = batch.isSelected } }
        }
        adapter = SelectableAdapter(ArrayList(selectables))
        findViewById<RecyclerView>(R.id.rv_items).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter(newText)
                return true
            }
        })
        findViewById<Button>(R.id.bt_done).setOnClickListener {
            // The adapter's selected map, keyed by itemId, decides each row. A batch gets the flag
            // written back, so the returned full list carries it too.
            items.forEachIndexed { i, item ->
                selectables[i].isSelected = adapter.getSelectedItems().containsKey(selectables[i].itemId)
                (item as? BatchBaseModel)?.isSelected = selectables[i].isSelected
            }
            // The selected extra keeps the original order and types; e.g. items [A, B, C] with B
            // and C ticked return [B, C].
            setResult(Activity.RESULT_OK, Intent()
                .putParcelableArrayListExtra(PARAM_SELECTED_ITEMS, ArrayList(items.filterIndexed { i, _ -> selectables[i].isSelected }))
                .putParcelableArrayListExtra(PARAM_ITEMS, items))
            finish()
        }
    }

    companion object {
        const val PARAM_SELECTABLE_LIST = "param_selectable_list"
        const val PARAM_SELECTED_ITEMS = "param_selected_items"
        const val PARAM_ITEMS = "PARAM_ITEMS"
    }
}
