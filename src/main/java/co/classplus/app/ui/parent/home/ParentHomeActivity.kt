/*
 * Parent home: it puts the batches fragment into its container on a fresh start. The join button
 * looks that fragment up again by TAG_BATCHES each time it is tapped, then asks it to show its
 * child dialog.
 */
package co.classplus.app.ui.parent.home

import android.os.Bundle
import app.ui.student.batches.StudentBatchesFragment
import co.classplus.app.ui.base.HomeBaseActivity
import co.iron.psvql.R

/**
 * The parent's home after login: the batches of the selected child (the first one until the
 * parent picks another), and a button to ask to join one for the child by its code.
 */
class ParentHomeActivity : HomeBaseActivity(), StudentBatchesFragment.OnFragmentInteractionListener {

    override val layoutId = R.layout.activity_student_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment is restored by the fragment manager, so it is added only
        // on a fresh start; commitNow makes it findable at once.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_batches, StudentBatchesFragment.newInstance(null, null, true), TAG_BATCHES)
                .commitNow()
        }
        // If no batches fragment is found, the tap does nothing.
        findViewById<android.view.View>(R.id.join_batch_button).setOnClickListener {
            (supportFragmentManager.findFragmentByTag(TAG_BATCHES) as? StudentBatchesFragment)?.showChildDialog()
        }
    }

    companion object {
        const val TAG_BATCHES = "StudentBatchesFragment"
    }
}
