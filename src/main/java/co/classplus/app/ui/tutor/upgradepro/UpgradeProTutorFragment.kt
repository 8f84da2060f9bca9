/*
 * Builds a plain alert with the upgrade_to_pro message and an OK button that only dismisses it.
 * TAG is the name callers show it under in a fragment manager.
 */
package co.classplus.app.ui.tutor.upgradepro

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import co.iron.psvql.R

/**
 * Tells an unpaid tutor that adding batches needs the Pro plan.
 */
class UpgradeProTutorFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.upgrade_to_pro)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        const val TAG = "UpgradeProTutorFragment"
    }
}
