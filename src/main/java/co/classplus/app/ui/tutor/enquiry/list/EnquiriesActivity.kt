/*
 * Loads enquiries from dataManager.getEnquiries, filtered by the two spinners, and draws each as a
 * tappable TextView row. Every spinner change calls load, which reads both current positions; the
 * first answer also builds the status spinner, whose choices come from the server. statuses and
 * enquiryToOpen carry state between loads, and an edit that returns RESULT_OK triggers another
 * load.
 */
package co.classplus.app.ui.tutor.enquiry.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.deeplink.rx.SchedulerProvider
import app.enquiry.adapter.EnquiryFollowupAdapter
import app.enquiry.adapter.EnquiryStatusAdapter
import co.classplus.app.data.model.enquiry.Enquiry
import co.classplus.app.data.model.enquiry.EnquiryFollowup
import co.classplus.app.data.model.enquiry.EnquiryStatus
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.pickcontact.PickContactActivity
import co.classplus.app.ui.tutor.enquiry.edit.EditEnquiryActivity
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The tutor's enquiries, picked by status and follow-up; tapping one opens it to edit.
 * PARAM_ENQUIRY_ID (from a deep link) opens that enquiry once the list has it. The menu adds
 * enquiry caretakers from contacts.
 */
class EnquiriesActivity : BaseActivity() {

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * Lazy because getString needs the activity's resources, which a field initializer would reach
     * too early. Position 0, "All", has a null key and so sends no follow-up filter.
     */
    private val followups by lazy {
        arrayListOf(
            EnquiryFollowup(getString(R.string.all), null, 0),
            EnquiryFollowup(getString(R.string.followup_today), "today", R.drawable.ic_followup_today),
            EnquiryFollowup(getString(R.string.followup_upcoming), "upcoming", R.drawable.ic_followup_upcoming),
            EnquiryFollowup(getString(R.string.followup_missed), "missed", R.drawable.ic_followup_missed))
    }
    /**
     * Empty until the first response; load uses that emptiness to build the status spinner exactly
     * once.
     */
    private var statuses = arrayListOf<EnquiryStatus>()
    /**
     * The id from the deep link, compared as text with each loaded enquiry's id.
     */
    private var enquiryToOpen: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_enquiries)
        enquiryToOpen = intent.getStringExtra(PARAM_ENQUIRY_ID)
        findViewById<Spinner>(R.id.spinner_followup).apply {
            adapter = EnquiryFollowupAdapter(this@EnquiriesActivity, followups)
            onItemSelectedListener = reload
        }
        load()
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Shared by both spinners; any selection change reloads with both current filters.
     */
    private val reload = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = load()
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private fun load() {
        // Before the status spinner has an adapter this position is invalid (-1), and getOrNull
        // gives null.
        val statusPosition = findViewById<Spinner>(R.id.spinner_status).selectedItemPosition
        // Position 0 is the added "All" entry and sends null; position 2 sends the name of the
        // second server status.
        val status = statuses.getOrNull(statusPosition)?.takeIf { statusPosition > 0 }?.name
        // coerceAtLeast turns an invalid position into 0, the "All" entry.
        val followup = followups[findViewById<Spinner>(R.id.spinner_followup).selectedItemPosition.coerceAtLeast(0)].key
        compositeDisposable.add(dataManager.getEnquiries(status, followup)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (statuses.isEmpty()) {
                    // "All" goes first with a grey colour, shifting server statuses by one to
                    // match the spinner positions read above.
                    statuses = arrayListOf(EnquiryStatus(getString(R.string.all), "#9E9E9E")).apply { addAll(response.statuses) }
                    findViewById<Spinner>(R.id.spinner_status).apply {
                        adapter = EnquiryStatusAdapter(this@EnquiriesActivity, statuses)
                        onItemSelectedListener = reload
                    }
                }
                show(response.enquiries)
            }, { showToast((it as? RetrofitException)?.errorMessage ?: getString(R.string.some_error)) }))
    }

    private fun show(enquiries: ArrayList<Enquiry>) {
        val list = findViewById<LinearLayout>(R.id.ll_enquiries)
        // Old rows are removed first, so a reload replaces rather than appends.
        list.removeAllViews()
        enquiries.forEach { enquiry ->
            list.addView(TextView(this).apply {
                // A null mobile or status prints as empty text.
                text = "${enquiry.name}  ${enquiry.mobile ?: ""}  ${enquiry.status ?: ""}"
                // setPadding takes raw pixels.
                setPadding(0, 24, 0, 24)
                setOnClickListener { edit(enquiry) }
            })
            if (enquiry.id.toString() == enquiryToOpen) {
                // Cleared before opening, so the reload that follows a saved edit does not open
                // the same enquiry again.
                enquiryToOpen = null
                edit(enquiry)
            }
        }
        findViewById<View>(R.id.tv_empty).visibility = if (enquiries.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Opened for a result so that a saved edit can trigger a reload in onActivityResult.
     */
    private fun edit(enquiry: Enquiry) {
        startActivityForResult(Intent(this, EditEnquiryActivity::class.java)
            .putExtra(EditEnquiryActivity.PARAM_ENQUIRY, enquiry), REQUEST_EDIT)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_caretaker, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.option_add_caretaker) return super.onOptionsItemSelected(item)
        // Started without a result request, so nothing here reacts when the contact picker closes.
        startActivity(Intent(this, PickContactActivity::class.java).putExtra(PickContactActivity.PARAM_CARETAKER_TYPE, "ENQUIRY"))
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled edits and other request codes leave the list as it is.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) load()
    }

    companion object {
        const val PARAM_ENQUIRY_ID = "PARAM_ENQUIRY_ID"
        /**
         * Matched in onActivityResult to recognise returns from the edit screen.
         */
        private const val REQUEST_EDIT = 71
    }
}
