/*
 * BottomSheetFragment is a plain helper holding a fragment manager and a callback; each
 * showBottomSheet call creates a new OptionsSheet and shows it under the given tag. The sheet
 * builds one row per option in code, and the tag reaches the callback through the fragment's own
 * tag.
 */
package app.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Shows a list of options in a bottom sheet, in the given fragment manager; a tap on one tells the
 * callback (with the tag the sheet was shown under) and closes the sheet.
 */
class BottomSheetFragment(
    private val manager: FragmentManager,
    private val callback: ProfileTabCallback
) {

    fun showBottomSheet(items: ArrayList<MyBottomSheetDTO>, tag: String) {
        OptionsSheet(items, callback).show(manager, tag)
    }

    class OptionsSheet(
        private val items: List<MyBottomSheetDTO> = emptyList(),
        private val callback: ProfileTabCallback? = null
    ) : BottomSheetDialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A sheet recreated from saved state is built through the no-argument constructor the
            // all-default parameters give, so it has no options and no callback; it closes itself
            // instead.
            if (savedInstanceState != null) dismiss()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
            items.forEach { item ->
                val row = inflater.inflate(R.layout.item_bottom_sheet_option, list, false) as TextView
                row.text = item.name
                // The drawable goes on the left; the zeros leave the other sides empty, and an
                // option with no drawable shows text only.
                item.drawable?.let { row.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
                row.setOnClickListener {
                    dismiss()
                    // tag is the one passed to show, so one callback can tell several sheets
                    // apart.
                    callback?.onBottomSheetItemClick(item, tag)
                }
                list.addView(row)
            }
            return list
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            callback?.onBottomSheetDismissed()
        }
    }
}
