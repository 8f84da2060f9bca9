package co.classplus.app.ui.tutor.batchdetails.students

import androidx.fragment.app.Fragment

/**
 * The students tab of a batch's details; its issue fills it.
 */
class StudentsFragment : Fragment() {

    companion object {
        const val TAG = "StudentsFragment"
    }
}
