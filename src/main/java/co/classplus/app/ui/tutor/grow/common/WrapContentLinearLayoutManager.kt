/*
 * Wraps the base layout pass in a catch for IndexOutOfBoundsException only. That pass is abandoned
 * and the error is logged, while any other exception still propagates.
 */
package co.classplus.app.ui.tutor.grow.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager for lists whose items change while a layout is under way: the
 * inconsistency RecyclerView then reports is logged instead of crashing the screen.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            app.deeplink.ErrorLogger.logException(e)
        }
    }
}
