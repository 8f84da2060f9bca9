/*
 * Student home: it adds the batches fragment once, and sends both the join button and an
 * OPEN_BATCH_REQUEST extra through showBatchRequest. That method opens the fragment's code dialog
 * and can fill it in with a code.
 */
package co.classplus.app.ui.student.home

import android.os.Bundle
import app.store.util.dialog.EnterBatchCodeDialog
import app.ui.student.batches.StudentBatchesFragment
import co.classplus.app.ui.base.HomeBaseActivity
import co.iron.psvql.R

/**
 * The student's home after login: the student's batches, and a button to join one by its code.
 */
class StudentHomeActivity : HomeBaseActivity(), StudentBatchesFragment.OnFragmentInteractionListener {

    override val layoutId = R.layout.activity_student_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start; after recreation it is restored and found
        // again by TAG_BATCHES.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_batches, StudentBatchesFragment.newInstance(null, null, true), TAG_BATCHES)
                .commitNow()
        }
        findViewById<android.view.View>(R.id.join_batch_button).setOnClickListener { showBatchRequest(null) }
    }

    // The batches' views (and their dialog) are made as the screen starts, so a request waits for that.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A fresh start is required so that the request is not shown again when the activity is
        // recreated. If the extra is present but null, the dialog still opens, just empty.
        if (savedInstanceState == null && intent.hasExtra(OPEN_BATCH_REQUEST)) {
            showBatchRequest(intent.getStringExtra(OPEN_BATCH_REQUEST))
        }
    }

    /**
     * A request to join a batch: the batches' dialog for the code opens, filled in with the code
     * when there is one.
     */
    fun showBatchRequest(batchCode: String?) {
        // If the batches fragment is not there, the request is dropped.
        val batches = supportFragmentManager.findFragmentByTag(TAG_BATCHES) as? StudentBatchesFragment ?: return
        batches.showChildDialog()
        // Running pending transactions first means a dialog shown through the child fragment
        // manager is already added when it is looked up by tag; without this the lookup could find
        // nothing and the code would be lost.
        batches.childFragmentManager.executePendingTransactions()
        // With a null code the dialog opens empty; for example, a request with code "AB12" fills
        // "AB12" into the input.
        batchCode?.let { (batches.childFragmentManager.findFragmentByTag(EnterBatchCodeDialog.TAG) as? EnterBatchCodeDialog)?.setInputText(it) }
    }

    companion object {
        const val TAG_BATCHES = "StudentBatchesFragment"
        const val OPEN_BATCH_REQUEST = "OPEN_BATCH_REQUEST"
    }
}
