/*
 * Opens a screen for one group of a profile's instalments. getIntent packs the group's type, title
 * and instalment list into extras, and onCreate reads back only the title.
 */
package co.classplus.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.bare.BareActivity
import co.classplus.app.data.model.payments.transactions.FeeTransaction

/**
 * All the instalments of one group of a profile's payments (due, upcoming or paid), under the
 * group's title.
 */
class PaymentsListingActivity : BareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title extra is applied before super.onCreate runs; without it, the activity keeps
        // its default title.
        intent.getStringExtra(PARAM_TITLE)?.let { title = it }
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_TITLE = "PARAM_TITLE"
        const val PARAM_INSTALMENTS = "PARAM_INSTALMENTS"

        fun getIntent(context: Context, type: Int, title: String, instalments: ArrayList<FeeTransaction>): Intent =
            Intent(context, PaymentsListingActivity::class.java)
                .putExtra(PARAM_TYPE, type)
                .putExtra(PARAM_TITLE, title)
                .putParcelableArrayListExtra(PARAM_INSTALMENTS, instalments)
    }
}
