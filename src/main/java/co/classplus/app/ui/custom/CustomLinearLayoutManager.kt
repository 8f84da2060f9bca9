/*
 * A linear layout manager that catches an IndexOutOfBoundsException thrown during a layout pass
 * and logs it instead of letting it crash the app.
 */
package co.classplus.app.ui.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose layout outlives an adapter swapped during a layout pass: the
 * inconsistency RecyclerView reports then is logged, not thrown.
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The pass stops at the throw, so that layout is left as far as it got before the
            // error.
            app.deeplink.ErrorLogger.logException(e)
        }
    }
}
