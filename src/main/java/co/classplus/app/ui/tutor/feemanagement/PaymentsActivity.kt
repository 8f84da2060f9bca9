/*
 * Adds one menu action to a bare screen: choosing it opens the contact picker with the caretaker
 * type "PAYMENTS", and returning true marks that item as handled.
 */
package co.classplus.app.ui.tutor.feemanagement

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import app.ui.bare.BareActivity
import co.classplus.app.ui.common.pickcontact.PickContactActivity
import co.iron.psvql.R

/**
 * Payments: a bare screen that shows its title; its menu adds payment caretakers from contacts.
 */
class PaymentsActivity : BareActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_caretaker, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the superclass, which keeps whatever handling the base screen
        // gives it.
        if (item.itemId != R.id.option_add_caretaker) return super.onOptionsItemSelected(item)
        startActivity(Intent(this, PickContactActivity::class.java).putExtra(PickContactActivity.PARAM_CARETAKER_TYPE, "PAYMENTS"))
        return true
    }
}
