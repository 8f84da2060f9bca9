package co.classplus.app.ui.tutor.batchdetails.students

import androidx.fragment.app.Fragment

/**
 * The students tab of a batch's details; its issue fills it.
 */
class StudentsFragment : Fragment() {

    /** What the tab's host does for it. */
    interface OnFragmentInteractionListener

    companion object {
        const val TAG = "StudentsFragment"
    }
}
