/*
 * Collects a coupon's fields on one form and posts them as a JSON body through
 * dataManager.createCoupon. onCreate wires the select-all boxes, the date pickers and the save
 * button, and loads courses and students into the two adapters through load, which also carries
 * the final post. Validity flows from pick to onPicked, which stores start and end only after
 * checking them against each other. onSave requires both, then posts at once for a flat amount, or
 * for a percentage waits until showAmountValidation is called with true. The screen finishes once
 * the backend accepts the coupon.
 */
package co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.presenter.CouponPresenter
import app.coupon.presenter.CouponView
import app.coupon.studentselection.StudentSelectionAdapter
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.videostore.course.CourseBaseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import coupon.selection.CouponCourseSelectionAdapter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Creates a coupon: its discount type and amount (a percentage checked by CouponPresenter), name
 * and code, validity (a start in the past or an end not after the start is refused), the courses
 * (CouponCourseSelectionAdapter) and the students (StudentSelectionAdapter) it applies to; saved
 * at the backend, after which the coupon list shows it.
 */
class CouponCreateDiscountType : BaseActivity(), CouponView,
    CouponCourseSelectionAdapter.CourseSelectionListener, StudentSelectionAdapter.StudentSelectionListener {

    /**
     * Receives this screen as its view in onCreate and is detached in onDestroy; it supplies the
     * time checks and the percentage check used below.
     */
    @Inject
    lateinit var presenter: CouponPresenter<CouponView>

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Holds every request made through load, including the save, so onDestroy can dispose them all
     * at once.
     */
    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * Built with selectable set, so rows can be ticked; its selectionMap and allSelected are read
     * at save time.
     */
    private lateinit var coursesAdapter: CouponCourseSelectionAdapter
    private lateinit var studentsAdapter: StudentSelectionAdapter
    /**
     * Validity bounds, null until picked; once set they are never cleared, which save relies on.
     */
    private var start: Calendar? = null
    private var end: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_create)
        activityComponent.inject(this)
        presenter.attachView(this)
        coursesAdapter = CouponCourseSelectionAdapter(this, ArrayList(), this).apply { selectable = true }
        studentsAdapter = StudentSelectionAdapter(this) { }
        list(R.id.rv_courses).adapter = coursesAdapter
        list(R.id.rv_students).adapter = studentsAdapter
        findViewById<CheckBox>(R.id.cb_all_courses).setOnCheckedChangeListener { _, checked ->
            if (checked) coursesAdapter.selectAll() else coursesAdapter.deselectAll()
        }
        findViewById<CheckBox>(R.id.cb_all_students).setOnCheckedChangeListener { _, checked ->
            if (checked) studentsAdapter.selectAll() else studentsAdapter.clearSelection()
        }
        findViewById<TextView>(R.id.tv_start_date).setOnClickListener { pick(true) }
        findViewById<TextView>(R.id.tv_end_date).setOnClickListener { pick(false) }
        findViewById<Button>(R.id.btn_save_coupon).setOnClickListener { onSave() }
        // Courses and students load in parallel; each fills its adapter when it arrives, and a
        // failure of either only shows a toast.
        load(dataManager.getStoreCourses(dataManager.getAuthorization(), null, null, null, null, null, 50, 0)) {
            coursesAdapter.setCourses(it.courseList?.courses)
        }
        load(dataManager.getCouponStudents()) { studentsAdapter.setUsers(it.data) }
    }

    /**
     * Runs the call on the io scheduler and delivers on the ui one, so onLoaded may touch views. A
     * RetrofitException contributes its errorMessage; any other error passes null, which
     * showApiError turns into the generic message.
     */
    private fun <T> load(call: Single<T>, onLoaded: (T) -> Unit) {
        compositeDisposable.add(call.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ onLoaded(it) }, { showApiError((it as? RetrofitException)?.errorMessage) }))
    }

    private fun list(id: Int) = findViewById<RecyclerView>(id).apply {
        layoutManager = LinearLayoutManager(this@CouponCreateDiscountType)
    }

    /**
     * Clearing first disposes pending loads and the save, so no answer reaches the views after the
     * presenter is detached.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        presenter.detachView()
        super.onDestroy()
    }

    /** A date, then a time (24-hour), for the start or the end. */
    private fun pick(isStart: Boolean) {
        // Both dialogs open on the current date and time; the picked date keeps the current hour
        // until onPicked overwrites it.
        val now = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            val date = Calendar.getInstance().apply { set(year, month, day) }
            // The time dialog opens only after a date is set, and the last argument makes it
            // 24-hour.
            TimePickerDialog(this, { _, hour, min -> onPicked(isStart, date, hour, min) },
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun onPicked(isStart: Boolean, date: Calendar, hour: Int, min: Int) {
        // A start the presenter judges to be in the past is refused before anything is stored.
        if (isStart && presenter.isTimeInPast(date, hour, min)) {
            showToast(R.string.start_in_past)
            return
        }
        val startCal = start
        // An end is checked only when a start exists; an end chosen first is checked later, from
        // the start's side, when a start is picked.
        if (!isStart && startCal != null && presenter.isNotBeforeStart(date, startCal, hour, min)) {
            showToast(R.string.end_before_start)
            return
        }
        // A copy of the date with the picked hour and minute and zeroed seconds, so start and end
        // compare by the minute; the clone leaves the dialog's calendar untouched.
        val chosen = (date.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, min); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        val endCal = end
        // Equal times count as overlapping: with the end at 10:00, a start of 10:00 is refused as
        // well as one of 10:30.
        if (isStart && endCal != null && !chosen.before(endCal)) {
            showToast(R.string.end_before_start)
            return
        }
        // Shown as day, short month, year and 24-hour time; the stored Calendar, not this text, is
        // what save sends.
        val text = SimpleDateFormat("dd MMM, yyyy HH:mm", Locale.getDefault()).format(chosen.time)
        if (isStart) {
            start = chosen
            findViewById<TextView>(R.id.tv_start_date).text = text
        } else {
            end = chosen
            findViewById<TextView>(R.id.tv_end_date).text = text
        }
    }

    private fun isPercentage() = findViewById<RadioButton>(R.id.rb_percentage).isChecked

    /**
     * A blank or non-integer entry such as "12.5" reads as 0.
     */
    private fun amount() = findViewById<EditText>(R.id.et_amount).text.toString().toIntOrNull() ?: 0

    /**
     * Validity is checked before any amount check, so a missing date never reaches the presenter.
     */
    private fun onSave() {
        if (start == null || end == null) {
            showToast(R.string.choose_validity)
            return
        }
        if (isPercentage()) presenter.checkCouponAmount(amount()) else save()
    }

    /**
     * Only an explicit true posts; false or null leaves the form open.
     */
    override fun showAmountValidation(valid: Boolean?) {
        if (valid == true) save()
    }

    private fun save() {
        // start and end are non-null here because onSave returns without them and nothing resets
        // them.
        val body = JsonObject().apply {
            addProperty("name", findViewById<EditText>(R.id.et_coupon_name).text.toString())
            addProperty("code", findViewById<EditText>(R.id.et_coupon_code).text.toString())
            addProperty("discountType", if (isPercentage()) "PERCENTAGE" else "FLAT")
            addProperty("amount", amount())
            addProperty("startDateTime", start!!.timeInMillis)
            addProperty("endDateTime", end!!.timeInMillis)
            // The flag is sent alongside the explicit ids, so the backend gets both.
            addProperty("isApplicableToAllCourses", coursesAdapter.allSelected)
            add("courseIds", JsonArray().apply {
                // Only keys whose value is true are sent; entries marked false are left out.
                coursesAdapter.selectionMap.filterValues { it }.keys.forEach { add(it) }
            })
            add("studentIds", JsonArray().apply {
                // Student ids go out as numbers; a null or non-numeric key is dropped.
                studentsAdapter.selectionMap.filterValues { it }.keys.mapNotNull { it?.toIntOrNull() }.forEach { add(it) }
            })
        }
        // Success shows the server message, or the create_coupon text, and finishes, so a
        // CouponListing beneath reloads in onResume and shows the new coupon.
        load(dataManager.createCoupon(body)) {
            showToast(it.message ?: getString(R.string.create_coupon))
            finish()
        }
    }

    override fun onCourseSelected(courseId: String) {
    }

    override fun onCourseDeselected(courseId: String) {
    }

    override fun onCourseDetailsClicked(course: CourseBaseModel) {
    }

    override fun onStudentSelected(studentId: String) {
    }

    override fun onStudentDeselected(studentId: String) {
    }

    /**
     * Shows the count the student adapter reports through the x_selected format string.
     */
    override fun onSelectionCountChanged(count: Int) {
        findViewById<TextView>(R.id.tv_students_selected).text = getString(R.string.x_selected, count)
    }

    /**
     * Null messages, as load passes for non-Retrofit errors, fall back to the generic text.
     */
    override fun showApiError(message: String?) {
        showToast(message ?: getString(R.string.something_went_wrong))
    }

    override fun showErrorMessage(stringId: Int) {
        showToast(stringId)
    }

    override fun showCouponError(message: String?) {
        showApiError(message)
    }

    override fun showCouponApplied(coupon: CouponBaseModel?) {
    }
}
