/*
 * Shows the four editable enquiry fields, writes them back onto the same Enquiry object on save
 * and hands it to the presenter. The presenter's answer arrives through onEnquiryEdited, which
 * returns the enquiry under PARAM_ENQUIRY and finishes, so EnquiriesActivity reloads its list.
 */
package co.classplus.app.ui.tutor.enquiry.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.enquiry.edit.EnquiryEditMvpView
import app.enquiry.edit.EnquiryEditPresenter
import co.classplus.app.data.model.enquiry.Enquiry
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Edits an enquiry ("param_enquiry") and saves it; gives the edited enquiry back.
 */
class EditEnquiryActivity : BaseActivity(), EnquiryEditMvpView {

    @Inject
    lateinit var presenter: EnquiryEditPresenter<EnquiryEditMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first so the presenter exists when it is attached below.
        activityComponent.inject(this)
        setContentView(R.layout.activity_edit_enquiry)
        presenter.onAttach(this)
        // A missing extra edits a blank Enquiry instead of failing.
        val enquiry = intent.getParcelableExtra<Enquiry>(PARAM_ENQUIRY) ?: Enquiry()
        val name = findViewById<EditText>(R.id.et_name).apply { setText(enquiry.name) }
        val mobile = findViewById<EditText>(R.id.et_mobile).apply { setText(enquiry.mobile) }
        val subject = findViewById<EditText>(R.id.et_subject).apply { setText(enquiry.subject) }
        val notes = findViewById<EditText>(R.id.et_notes).apply { setText(enquiry.notes) }
        // Fields are read at click time, so every edit made since the screen opened counts, and
        // all four are overwritten even when unchanged.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            enquiry.name = name.text.toString()
            enquiry.mobile = mobile.text.toString()
            enquiry.subject = subject.text.toString()
            enquiry.notes = notes.text.toString()
            presenter.editEnquiry(enquiry, presenter.caretakerTutorId)
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * The same object, now carrying the edited fields, goes back under the key EnquiriesActivity
     * used to send it.
     */
    override fun onEnquiryEdited(enquiry: Enquiry) {
        setResult(Activity.RESULT_OK, Intent().putExtra(PARAM_ENQUIRY, enquiry))
        finish()
    }

    companion object {
        const val PARAM_ENQUIRY = "param_enquiry"
    }
}
