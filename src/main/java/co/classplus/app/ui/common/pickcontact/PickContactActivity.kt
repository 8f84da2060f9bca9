/*
 * Builds one contact from the name and number fields and chooses a single add call on
 * AddContactsViewModel from the extras. The view model's result stream drives the screen: loading
 * shows a spinner, success closes it with RESULT_OK, and error just hides the spinner. Messages
 * from the actions stream become toasts.
 */
package co.classplus.app.ui.common.pickcontact

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.contacts.caretaker.AddContactsViewModel
import app.ui.base.CallbackViewModelFactory
import app.ui.base.SessionViewModel
import app.ui.binding.AddContactManuallyBinding
import co.classplus.app.data.model.contact.ContactModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.Status
import javax.inject.Inject

/**
 * Pick contact: the contact typed in (name and number) is added where the extras say: as faculty
 * of the batch (PARAM_ADD_FACULTY) or of a course (PARAM_COURSE_ID), as the parent of a student
 * (PARAM_STUDENT_ID), as a caretaker (PARAM_CARETAKER_TYPE "ENQUIRY" or "PAYMENTS"), else as a
 * student of the batch (PARAM_BATCH_ID). The backend's answer is shown; on success the screen closes.
 */
open class PickContactActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    /**
     * Set in onCreate, so reading it any earlier throws.
     */
    lateinit var viewModel: AddContactsViewModel
    private lateinit var binding: AddContactManuallyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = AddContactManuallyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = title
        viewModel = ViewModelProvider(this, vmFactory)[AddContactsViewModel::class.java]
        // Whatever type is stored under the key is turned to text, so an Int 12 becomes "12"; a
        // missing key gives null.
        viewModel.batchId = intent.extras?.get(PARAM_BATCH_ID)?.toString()

        viewModel.resultLiveData.observe(this) { result ->
            when (result.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    hideLoading()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // On error the screen stays open with the form as typed, so the user can tap add
                // again.
                Status.ERROR -> hideLoading()
                else -> {}
            }
        }
        // A MessageAction with a code formats that string resource, using the message as its
        // argument when there is one; without a code the raw message is shown.
        viewModel.baseView.actionsLiveData.observe(this) { action ->
            when (action) {
                is SessionViewModel.Actions.Action.MessageAction -> showToast(
                    action.code?.let { if (action.message != null) getString(it, action.message) else getString(it) }
                        ?: action.message)
                is SessionViewModel.Actions.Action.ErrorAction -> showToast(action.message)
                else -> {}
            }
        }
        binding.buttonAdd.setOnClickListener {
            // The fields are taken as typed, with no check for empty text.
            addContacts(arrayListOf(ContactModel(binding.etName.text.toString(), binding.etMobile.text.toString())))
        }
    }

    private fun addContacts(contacts: ArrayList<ContactModel>) {
        // -1 stands for a missing extra, so a real id of -1 is treated as absent.
        val courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
        val studentId = intent.getIntExtra(PARAM_STUDENT_ID, -1)
        // The first true branch wins: with PARAM_ADD_FACULTY false, PARAM_COURSE_ID 5 and
        // PARAM_STUDENT_ID 9, the contact is added as faculty of course 5 and no parent is added.
        when {
            intent.getBooleanExtra(PARAM_ADD_FACULTY, false) -> viewModel.addFacultyToBatch(contacts)
            courseId != -1 -> viewModel.addFacultyToCourse(contacts, courseId)
            // Only the first contact is used; the list passed in always holds exactly one.
            studentId != -1 -> viewModel.addParent(contacts.first(), studentId)
            // The match is exact and case-sensitive, so any other caretaker value falls through to
            // adding students.
            intent.getStringExtra(PARAM_CARETAKER_TYPE) == "ENQUIRY" -> viewModel.addEnquiryCaretakers(contacts)
            intent.getStringExtra(PARAM_CARETAKER_TYPE) == "PAYMENTS" -> viewModel.addCaretakersFromContacts(contacts)
            else -> viewModel.addStudentsFromContacts(contacts)
        }
    }

    companion object {
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_ADD_FACULTY = "PARAM_ADD_FACULTY"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_STUDENT_ID = "PARAM_STUDENT_ID"
        const val PARAM_CARETAKER_TYPE = "PARAM_CARETAKER_TYPE"
    }
}
