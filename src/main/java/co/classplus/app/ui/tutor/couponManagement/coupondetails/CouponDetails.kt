/*
 * Fills one screen from two independent requests keyed by the same coupon code. The presenter's
 * lookup fills the header through showCouponApplied or reports through showCouponError, while
 * dataManager.getCouponDetails fills the course, student and history lists directly. The presenter
 * is attached and the adapters installed before either request starts, so both answers find their
 * targets.
 */
package co.classplus.app.ui.tutor.couponManagement.coupondetails

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.history.CouponHistoryAdapter
import app.coupon.presenter.CouponPresenter
import app.coupon.presenter.CouponView
import app.coupon.selectedcourses.CourseSelectedAdapter
import app.coupon.students.StudentListAdapter
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * One coupon, opened with its "PARAM_COUPON_CODE": its details (looked up by code through
 * CouponPresenter), the courses it covers, the students it is for and its use history.
 */
class CouponDetails : BaseActivity(), CouponView {

    @Inject
    lateinit var presenter: CouponPresenter<CouponView>

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Holds the details request so onDestroy can dispose it before the presenter is detached.
     */
    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    private lateinit var coursesAdapter: CourseSelectedAdapter
    private lateinit var studentsAdapter: StudentListAdapter
    private lateinit var historyAdapter: CouponHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_details)
        activityComponent.inject(this)
        presenter.attachView(this)
        coursesAdapter = CourseSelectedAdapter(this)
        studentsAdapter = StudentListAdapter(this)
        historyAdapter = CouponHistoryAdapter(this)
        list(R.id.rv_coupon_courses).adapter = coursesAdapter
        list(R.id.rv_coupon_students).adapter = studentsAdapter
        list(R.id.rv_coupon_history).adapter = historyAdapter
        // Without a code the screen returns after setup: the lists stay empty and no request
        // starts.
        val code = intent.getStringExtra("PARAM_COUPON_CODE") ?: return
        // The header and the lists load in parallel, and either may arrive first.
        presenter.applyCoupon(code)
        // A null data field passes null to all three adapters; an error shows a toast and leaves
        // the lists as they were.
        compositeDisposable.add(dataManager.getCouponDetails(code)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                coursesAdapter.setCourses(response.data?.courses)
                studentsAdapter.setStudents(response.data?.students)
                historyAdapter.setHistoryList(response.data?.history)
            }, { throwable ->
                showApiError((throwable as? RetrofitException)?.errorMessage)
            }))
    }

    private fun list(id: Int) = findViewById<RecyclerView>(id).apply {
        layoutManager = LinearLayoutManager(this@CouponDetails)
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        presenter.detachView()
        super.onDestroy()
    }

    override fun showCouponApplied(coupon: CouponBaseModel?) {
        // Returns without touching the header if the response, its data or its coupon is null.
        val details = coupon?.data?.coupon ?: return
        findViewById<TextView>(R.id.tv_coupon_name).text = details.name
        findViewById<TextView>(R.id.tv_coupon_code).text = details.code
        findViewById<TextView>(R.id.tv_coupon_discount).text = discountText(details.discountType, details.amount)
    }

    /**
     * Exactly "PERCENTAGE" picks the percent format; "FLAT", null or anything else uses the flat
     * one. A null amount is passed as 0f, so type "FLAT" with amount 150 formats discount_flat
     * with 150.0.
     */
    private fun discountText(type: String?, amount: Float?) =
        if (type == "PERCENTAGE") getString(R.string.discount_percent, amount ?: 0f)
        else getString(R.string.discount_flat, amount ?: 0f)

    /**
     * Null messages fall back to the generic text, as showApiError does.
     */
    override fun showCouponError(message: String?) {
        showToast(message ?: getString(R.string.something_went_wrong))
    }

    override fun showApiError(message: String?) {
        showToast(message ?: getString(R.string.something_went_wrong))
    }

    override fun showErrorMessage(stringId: Int) {
        showToast(stringId)
    }

    override fun showAmountValidation(valid: Boolean?) {
    }
}
