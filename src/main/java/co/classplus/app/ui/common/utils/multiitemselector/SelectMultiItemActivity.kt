package co.classplus.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import co.classplus.app.data.model.base.BatchBaseModel
import co.iron.psvql.R

/**
 * Picks some of a list of batches ("param_selectable_list"); done hands back those checked as
 * "param_selected_items".
 */
class SelectMultiItemActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_multi_item)
        val items = intent.getParcelableArrayListExtra<BatchBaseModel>(PARAM_SELECTABLE_LIST) ?: ArrayList()
        val list = findViewById<ListView>(R.id.lv_items)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, items.map { it.name })
        items.forEachIndexed { i, item -> list.setItemChecked(i, item.isSelected) }
        findViewById<Button>(R.id.bt_done).setOnClickListener {
            val selected = ArrayList<BatchBaseModel>()
            items.forEachIndexed { i, item ->
                if (list.isItemChecked(i)) selected.add(item.apply { isSelected = true })
            }
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PARAM_SELECTED_ITEMS, selected))
            finish()
        }
    }

    companion object {
        const val PARAM_SELECTABLE_LIST = "param_selectable_list"
        const val PARAM_SELECTED_ITEMS = "param_selected_items"
    }
}
