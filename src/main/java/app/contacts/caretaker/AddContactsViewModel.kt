/*
 * Turns phone contacts picked by the user into JSON requests for six add flows (caretakers from
 * enquiries, caretakers from payments, faculty to a batch, faculty to a course, a parent,
 * students) and sends them through DataManager. Each public add method sets resultData to loading,
 * builds its request from the current countryCode, runs the call on the io scheduler, observes on
 * the ui scheduler, and adds the subscription to the shared CompositeDisposable. A success handler
 * reports duplicate or invalid contacts and posts success. An error handler posts an error and
 * passes the original inputs to baseView in a Bundle under a tag. onRetry reads that tag and
 * Bundle back and calls the same add method again.
 */
package app.contacts.caretaker

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.DateUtils2
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.contact.ContactModel
import co.classplus.app.data.model.student.AddStudentErrorModel
import co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel
import co.classplus.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Injected; the init block registers this instance as the ErrorHandler listener on baseView, so
 * onRetry and showError are reached through it.
 */
class AddContactsViewModel @Inject
constructor(private val dataManager: DataManager, private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider, val baseView: SessionViewModel) : ViewModel(),
    ErrorHandler {

    // Read when addFacultyToBatch or addStudentsFromContacts runs, so it must be set before either
    // is called.
    var batchId: String? = null
    // Read at call time by every request builder, so changing it later affects only requests built
    // after the change.
    var countryCode: String? = null

    init {
        baseView.setListener(this)
    }

    // Replaced only by handleFacultyAdded, and only when the response carries an error object; no
    // other flow resets it, so it can still hold an earlier batch result.
    var coowners = ArrayList<NameId>()
    // Private mutable holder; callers observe it only through the read-only resultLiveData below.
    private var resultData = MutableLiveData<Resource<ArrayList<StudentBaseModel>>>()

    val resultLiveData: LiveData<Resource<ArrayList<StudentBaseModel>>>
        get() = resultData


    // Same pattern as the other add methods: loading first, then one network call whose outcome
    // sets resultData again.
    fun addEnquiryCaretakers(selectedContacts: ArrayList<ContactModel>)
    {
        resultData.value = Resource.loading()

        // The org id is fetched on every call, and the caretaker body is built by the
        // faculty-style builder with a nested contact object.
        compositeDisposable.add(dataManager.addEnquiryCaretakers(dataManager.getOrgId(), getFacultyContactsRequest(
            selectedContacts, countryCode
        ))

            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleEnquiryCaretakerAdded(it)
            }, {
                // The original list is passed on so a retry can rebuild the same request.
                handleEnquiryCaretakerError(selectedContacts, it)
            })
        )
    }

    fun addCaretakersFromContacts(selectedContacts: ArrayList<ContactModel>) {
        resultData.value = Resource.loading()

        // Differs from addEnquiryCaretakers only in the DataManager endpoint and in the handlers
        // and retry tag used.
        compositeDisposable.add(dataManager.addPaymentCaretakers(dataManager.getOrgId(), getFacultyContactsRequest(
            selectedContacts, countryCode
        ))

            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handlePaymentCaretakerAdded(it)
            }, {
                handlePaymentCaretakerError(selectedContacts, it)
            })
        )
    }


    fun addFacultyToBatch(selectedContacts: ArrayList<ContactModel>) {
        resultData.value = Resource.loading()

        // Uses the tutor-style builder, which drops contacts whose numbers do not format to 12
        // characters, so the request may hold fewer entries than selectedContacts.
        compositeDisposable.add(dataManager.addFacultyToBatch(dataManager.getOrgId(), batchId, getTutorContactsRequest(
            selectedContacts, countryCode
        ))

            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleFacultyAdded(it)
            }, {
                handleFacultyError(selectedContacts, it)
            })

        )
    }

    fun addFacultyToCourse(selectedContacts: ArrayList<ContactModel>, courseId: Int)
    {
        resultData.value = Resource.loading()

        // courseId is sent as given and is also kept by the error handler for a retry.
        compositeDisposable.add(dataManager.addFacultyToCourse(dataManager.getOrgId(), courseId, getTutorContactsRequest(
            selectedContacts, countryCode
        ))

            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleCourseFacultyAdded(it)
            }, {
                handleCourseFacultyError(selectedContacts, courseId, it)
            })

        )
    }

    // contactModel may be null; getParentRequest then sends no name and leaves the number to
    // DateUtils2.formatNumber.
    fun addParent(contactModel: ContactModel?, studentId: Int) {
        resultData.value = Resource.loading()

        compositeDisposable.add(dataManager.addParentContact(dataManager.getOrgId(), getParentRequest(
            contactModel, countryCode
        ), studentId)

            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleParentAdded(it)
            }, {
                handleParentError(contactModel, studentId, it)
            })
        )
    }


    fun addStudentsFromContacts(selectedContacts: ArrayList<ContactModel>) {
        resultData.value = Resource.loading()

        // The body is keyed "studentContacts" and goes to the batch held in batchId.
        compositeDisposable.add(dataManager.addStudentsToBatch(dataManager.getOrgId(), batchId, getStudentContactsRequest(
            selectedContacts, countryCode
        ))

            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleStudentsAdded(it)
            }, {
                handleStudentsError(selectedContacts, it)
            })
        )
    }


    /*api handling*/
    private fun handleEnquiryCaretakerAdded(response: AddFacultyContactsModel) {
        // A missing error object is treated as full success; otherwise the two lists are counted
        // together. For example, 2 duplicates and 1 invalid contact give the count string "3".
        if (response.addFacultyError == null) {
            baseView.showError(resId = R.string.caretaker_added_successfully)
        } else {
            val errorMessages = ArrayList<Any>()
            if (response.addFacultyError!!.duplicateFaculty != null && response.addFacultyError!!.duplicateFaculty!!.size > 0) {
                errorMessages.addAll(response.addFacultyError!!.duplicateFaculty!!)
            }
            if (response.addFacultyError!!.invalidContacts != null && response.addFacultyError!!.invalidContacts!!.size > 0) {
                errorMessages.addAll(response.addFacultyError!!.invalidContacts!!)
            }
            // If both lists are empty or null, no message is shown, yet success is still posted
            // below.
            if (errorMessages.size > 0) {
                baseView.showError(errorMessages.size.toString(), R.string.caretaker_could_not_added)
            }
        }
        // Success is posted even when some contacts were rejected, so observers cannot tell
        // partial from full success here.
        resultData.value = Resource.success(null)
        trackEvent("Student Add to Batch")
        trackEvent("Add Caretaker from Contacts Enquiry")
    }

    // The list is packed into the Bundle under "param_contact", the key onRetry reads back for
    // this tag.
    private fun handleEnquiryCaretakerError(contacts: ArrayList<ContactModel>?, throwable: Throwable) {
        // Observers only get a generic message; the real failure goes to baseView through
        // showError.
        resultData.value = Resource.error(Exception("Error Occurred"))
        val bundle = Bundle()
        bundle.putParcelableArrayList("param_contact", contacts)
        showError(throwable as? RetrofitException,
            bundle,
            "ADD_ENQUIRY_CARETAKER_FROM_CONTACTS_API")
    }

    // Same counting logic as the enquiry handler, but here the events are logged before success is
    // posted.
    private fun handlePaymentCaretakerAdded(response: AddFacultyContactsModel) {
        if (response.addFacultyError == null) {
            baseView.showError(resId = R.string.caretaker_added_successfully)
        } else {
            val errorMessages = ArrayList<Any>()
            if (response.addFacultyError!!.duplicateFaculty != null && response.addFacultyError!!.duplicateFaculty!!.size > 0) {
                errorMessages.addAll(response.addFacultyError!!.duplicateFaculty!!)
            }
            if (response.addFacultyError!!.invalidContacts != null && response.addFacultyError!!.invalidContacts!!.size > 0) {
                errorMessages.addAll(response.addFacultyError!!.invalidContacts!!)
            }
            if (errorMessages.size > 0) {
                baseView.showError(errorMessages.size.toString(), R.string.caretaker_could_not_added)
            }
        }
        trackEvent("Student Add to Batch")
        trackEvent("Add Caretaker from Contacts Payments")
        resultData.value = Resource.success(null)
    }

    private fun handlePaymentCaretakerError(contacts: ArrayList<ContactModel>?, throwable: Throwable) {
        // The failure is wrapped in an Error here, unlike the Exception used by the other error
        // handlers.
        resultData.value = Resource.error(Error("Error Occurred"))
        val bundle = Bundle()
        bundle.putParcelableArrayList("param_contact", contacts)
        showError(
            throwable as? RetrofitException, bundle,
            "ADD_CARETAKER_FROM_CONTACTS_API"
        )
    }

    private fun handleFacultyAdded(response: AddFacultyContactsModel) {
        if (response.addFacultyError == null) {
            baseView.showError(resId = R.string.faculty_added_successfuly)
        } else {
            // Co-owners added by this call are kept, or the list becomes empty when the response
            // has none.
            coowners = response.addFacultyError!!.coownersDataAddedNow ?: ArrayList()
            val errorMessages = ArrayList<Any>()
            if (response.addFacultyError!!.duplicateFaculty != null && response.addFacultyError!!.duplicateFaculty!!.size > 0) {
                errorMessages.addAll(response.addFacultyError!!.duplicateFaculty!!)
            }
            if (response.addFacultyError!!.invalidContacts != null && response.addFacultyError!!.invalidContacts!!.size > 0) {
                errorMessages.addAll(response.addFacultyError!!.invalidContacts!!)
            }
            if (errorMessages.size > 0) {
                // Uses the faculty message string with the combined duplicate and invalid count.
                baseView.showError(errorMessages.size.toString(), R.string.x_faculty_couldnt_added)
            }
        }
        resultData.value = Resource.success(null)
        trackEvent("Student Add to Batch")
    }

    private fun handleFacultyError(contacts: ArrayList<ContactModel>?, e: Throwable) {
        resultData.value = Resource.error(Exception("Error Occurred"))
        val bundle = Bundle()

        bundle.putParcelableArrayList("param_contact", contacts)

        showError(
            e as? RetrofitException, bundle,
            "ADD_FACULTY_BATCH_CONTACTS_API"
        )
    }

    // Only the invalid-contacts list is counted here; a null data model means full success.
    private fun handleCourseFacultyAdded(response: FacultyAddedResponseModel) {

        if (response.facultyAddedDataModel == null) {
            baseView.showError(resId = R.string.faculty_added_successfuly)
        } else {
            val errorMessages = ArrayList<Any>()

            if (response.facultyAddedDataModel?.invalidContactsList != null
                && response.facultyAddedDataModel?.invalidContactsList!!.size > 0
            ) {
                response.facultyAddedDataModel?.invalidContactsList?.let {
                    errorMessages.addAll(
                        it
                    )
                }
            }

            if (errorMessages.size > 0) {
                baseView.showError(errorMessages.size.toString(), R.string.x_faculty_couldnt_added)
            }
        }
        resultData.value = Resource.success(null)
        trackEvent("Faculty Added to Course")
    }

    // The course id is stored next to the contacts so a retry resends to the same course.
    private fun handleCourseFacultyError(contacts: ArrayList<ContactModel>?, packageId: Int, e: Throwable) {
        resultData.value = Resource.error(Exception("Error Occurred"))
        val bundle = Bundle()

        bundle.putParcelableArrayList("param_contact", contacts)
        bundle.putInt("param_course_id", packageId)

        showError(
            e as? RetrofitException, bundle,
            "ADD_FACULTY_COURSE_CONTACTS_API"
        )
    }

    // The response body is not inspected; any successful emission counts as the parent being
    // added.
    private fun handleParentAdded(response: BaseResponseModel) {
        baseView.showError(resId = R.string.parent_added_successfully)
        resultData.value = Resource.success(null)
        trackEvent("Parent Add")
    }

    private fun handleParentError(contactModel: ContactModel?, studenId: Int, e: Throwable) {
        resultData.value = Resource.error(Exception("Error Occurred"))
        val bundle = Bundle()

        // A single Parcelable is stored here, not a list, matching the getParcelable read in
        // onRetry.
        bundle.putParcelable("param_contact", contactModel)
        bundle.putInt("param_student_id", studenId)

        showError(
            e as? RetrofitException, bundle,
            "Add_Parent_Contacts_API"
        )
    }

    // The student response is checked for duplicate students and invalid contacts, in the same way
    // as the faculty handlers.
    private fun handleStudentsAdded(response: AddStudentErrorModel) {

        if (response.addStudentError == null) {
            baseView.showError(resId = R.string.students_added_successfully)
        } else {
            val errorMessages = ArrayList<Any>()

            if (response.addStudentError?.duplicateStudents != null
                && response.addStudentError?.duplicateStudents?.size!! > 0
            ) {
                response.addStudentError?.duplicateStudents?.let { errorMessages.addAll(it) }
            }

            if (response.addStudentError?.invalidContacts != null
                && response.addStudentError?.invalidContacts?.size!! > 0
            ) {
                response.addStudentError?.invalidContacts?.let {
                    errorMessages.addAll(
                        it
                    )
                }
            }
            if (errorMessages.size > 0) {
                baseView.showError(errorMessages.size.toString(), R.string.contacts_could_not_be_added)
            }
        }
        resultData.value = Resource.success(null)
        trackEvent("Student Add to Batch")
    }

    // The retry tag "Add_Students_Contacts_API" must match the case in onRetry exactly, including
    // case.
    private fun handleStudentsError(contacts: ArrayList<ContactModel>?, e: Throwable) {
        resultData.value = Resource.error(Exception("Error Occurred"))
        val bundle = Bundle()
        bundle.putParcelableArrayList("param_contact", contacts)
        showError(
            e as? RetrofitException, bundle,
            "Add_Students_Contacts_API"
        )
    }

    /*Utils*/
    fun getFacultyContactsRequest(selectedContacts: ArrayList<ContactModel>, countryCode: String?): JsonObject {
        val jsonObject = JsonObject()

        val tutorContacts = JsonArray()
        selectedContacts.forEach { contactModel ->
            val itemObject = JsonObject()
            // Keeps only ASCII letters, digits and spaces, so "Dr. O'Neil-Smith" becomes "Dr
            // ONeilSmith".
            itemObject.addProperty("name", contactModel.name.replace(Regex("[^a-zA-Z0-9 ]"), "").trim())
            val contact = JsonObject()
            contact.addProperty("countryCode", countryCode)
            // Non-digits are stripped first, so the "+91" replace can no longer match; "+91
            // 98765-43210" becomes "919876543210".
            var mobile = contactModel.mobile.replace(Regex("[^0-9]"), "").trim().replace("+91", "")
            val mobilePrefix = "91"
            // Prefixes are stripped only when more than 10 digits remain: "919876543210" loses
            // "91" to give "9876543210", and "09876543210" loses "0" to give the same.
            if (mobile.length > 10) {
                if (mobile.startsWith(mobilePrefix)) {
                    mobile = mobile.substring(2)
                }

                // Runs after the "91" check, so a number that still starts with "0" after losing
                // "91" is shortened once more.
                if (mobile.startsWith("0")) {
                    mobile = mobile.substring(1)
                }
            }
            contact.addProperty("mobile", mobile)
            itemObject.add("contact", contact)
            tutorContacts.add(itemObject)
        }
        // The faculty-style and tutor-style builders use the same "tutorContacts" key.
        jsonObject.add("tutorContacts", tutorContacts)

        return jsonObject
    }

    // Each item carries only a name and a flat mobile; the country code is used only for
    // formatting, not as a field.
    fun getTutorContactsRequest(selectedContacts: ArrayList<ContactModel>, countryCode: String?): JsonObject {
        val jsonObject = JsonObject()

        val tutorContacts = JsonArray()
        selectedContacts.forEach { contactModel ->
            val itemObject = JsonObject()
            itemObject.addProperty("name", contactModel.name.replace(Regex("[^a-zA-Z0-9 ]"), "").trim())
            val mobile = contactModel.mobile.replace(Regex("[^0-9]"), "").trim()

            // Numbers with fewer than 10 digits are skipped silently and never reach the request.
            if (mobile.length >= 10) {

                // A bare 10-digit number gets "91" in front, so "9876543210" becomes
                // "919876543210"; longer numbers are passed on unchanged.
                val number: String = when {
                    mobile.length == 10 -> {
                        "91$mobile"
                    }

                    else -> {
                        mobile
                    }
                }

                val formattedNumber = DateUtils2.formatNumber(number, countryCode)
                // Only a result of exactly 12 characters is kept; anything else drops the contact
                // from the list.
                if (formattedNumber.length == 12) {
                    itemObject.addProperty("mobile", formattedNumber)
                    tutorContacts.add(itemObject)
                }
            }
        }
        jsonObject.add("tutorContacts", tutorContacts)

        return jsonObject

    }

    // Filters and formats numbers exactly like getTutorContactsRequest; only the output key
    // differs.
    fun getStudentContactsRequest(selectedContacts: ArrayList<ContactModel>, countryCode: String?): JsonObject {
        val jsonObject = JsonObject()

        val tutorContacts = JsonArray()
        selectedContacts.forEach { contactModel ->
            val itemObject = JsonObject()
            itemObject.addProperty("name", contactModel.name.replace(Regex("[^a-zA-Z0-9 ]"), "").trim())
            val mobile = contactModel.mobile.replace(Regex("[^0-9]"), "").trim()

            if (mobile.length >= 10) {

                val number: String = when {
                    mobile.length == 10 -> {
                        "91$mobile"
                    }

                    else -> {
                        mobile
                    }
                }

                val formattedNumber = DateUtils2.formatNumber(number, countryCode)
                if (formattedNumber.length == 12) {
                    itemObject.addProperty("mobile", formattedNumber)
                    tutorContacts.add(itemObject)
                }
            }
        }
        jsonObject.add("studentContacts", tutorContacts)

        return jsonObject

    }

    fun getParentRequest(contactModel: ContactModel?, countryCode: String?): JsonObject {
        val jsonObject = JsonObject()
        // With a null contact or name, the name property is added as null.
        jsonObject.addProperty("name", contactModel?.name?.replace(Regex("[^a-zA-Z0-9 ]"), "")?.trim())

        val mobileStr = contactModel?.mobile?.replace(Regex("[^0-9]"), "")?.trim()

        // A number of 1 to 9 digits leaves out both mobile and countryCode, so only the name is
        // sent.
        if (mobileStr == null || mobileStr.length >= 10) {
            var mobile = DateUtils2.formatNumber(mobileStr, "")

            // strip a leading "91" country code or "0" prefix to get the 10 digit number
            if (mobile.length == 12 && mobile.startsWith("91")) {
                mobile = mobile.substring(2)
            }

            // Checked after the "91" strip, so a 12-digit number becomes 10 and never reaches this
            // branch.
            if (mobile.length == 11 && mobile.startsWith("0")) {
                mobile = mobile.substring(1)
            }

            // The mobile is added only when exactly 10 digits remain after stripping; the country
            // code is added either way inside this branch.
            if (mobile.length == 10) {
                jsonObject.addProperty("mobile", mobile)
            }
            jsonObject.addProperty("countryCode", countryCode)
        }

        return jsonObject
    }

    // Each case matches a tag passed by one error handler; an unknown tag or a missing list
    // returns without sending anything.
    override fun onRetry(bundle: Bundle?, s: String?) {
        when (s) {
            "Add_Students_Contacts_API" -> {
                val list: ArrayList<ContactModel> =
                    bundle?.getParcelableArrayList("param_contact") ?: return
                addStudentsFromContacts(list)

            }

            "ADD_FACULTY_BATCH_CONTACTS_API" -> {
                val list: ArrayList<ContactModel> =
                    bundle?.getParcelableArrayList("param_contact") ?: return
                addFacultyToBatch(list)
            }

            "ADD_FACULTY_COURSE_CONTACTS_API" -> {
                val list: ArrayList<ContactModel>? =
                    bundle?.getParcelableArrayList("param_contact")

                // A null bundle makes course null, and the retry is skipped.
                val course: Int? = bundle?.getInt("param_course_id")

                if (list == null || course == null) {
                    return
                } else {
                    addFacultyToCourse(list, course)
                }
            }

            "Add_Parent_Contacts_API" -> {
                if (bundle == null) {
                    return
                }
                val stud: Int = bundle.getInt("param_student_id")
                // The contact may come back null and is passed on as is, since addParent accepts
                // null.
                val cont: ContactModel? = bundle.getParcelable("param_contact")
                addParent(cont, stud)
            }

            "ADD_ENQUIRY_CARETAKER_FROM_CONTACTS_API" -> {

                val list: ArrayList<ContactModel> =
                    bundle?.getParcelableArrayList("param_contact") ?: return
                addEnquiryCaretakers(list)
            }

            "ADD_CARETAKER_FROM_CONTACTS_API" -> {
                val list: ArrayList<ContactModel> =
                    bundle?.getParcelableArrayList("param_contact") ?: return
                addCaretakersFromContacts(list)

            }
        }
    }

    // Passes the retry tag and Bundle on to baseView; onRetry expects the same tags and keys that
    // the error handlers store.
    override fun showError(throwable: RetrofitException?, bundle: Bundle?, itemTag: String?) {
        baseView.handleError(throwable, bundle, itemTag)
    }

    companion object {

    }

    // Forwards the event name to AppConstants.logEvent; the success handlers may log more than one
    // event per call.
    fun trackEvent(eventName: String) {
        AppConstants.logEvent(eventName)
    }

}
