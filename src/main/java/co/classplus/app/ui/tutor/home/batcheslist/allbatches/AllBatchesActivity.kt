/*
 * Opens a bare screen that shows its title; createIntent builds the Intent that starts it and puts
 * the chosen tab in the PARAM_TAB extra.
 */
package co.classplus.app.ui.tutor.home.batcheslist.allbatches

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity

/**
 * All batches: a bare screen that shows its title.
 */
class AllBatchesActivity : BareActivity() {

    companion object {
        fun createIntent(context: Context, tab: Int): Intent =
            Intent(context, AllBatchesActivity::class.java).putExtra("PARAM_TAB", tab)
    }
}
