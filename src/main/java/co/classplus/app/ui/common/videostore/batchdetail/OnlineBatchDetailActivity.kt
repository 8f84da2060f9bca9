package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.overview.CouponOverviewPresenter
import app.course.overview.CourseOverviewView
import app.course.overview.DividerViewHolder
import app.course.overview.RestrictionTitleItem
import app.course.overview.RestrictionTitleViewHolder
import app.course.overview.presenter.CoursePurchasePresenter
import app.course.overview.presenter.CoursePurchaseView
import app.course.overview.presenter.CourseOverviewPresenter
import app.course.overview.presenter.OnlineOverviewView
import app.course.resell.CourseResellActivity
import app.course.resell.adapter.CouponItem
import app.course.resell.adapter.CouponOverviewAdapter
import co.classplus.app.data.model.videostore.overview.CouponOverviewResponse
import co.classplus.app.data.model.videostore.recommendCourse.RecommendUser
import co.classplus.app.ui.tutor.signups.SignUpsActivity
import e.a.a.x.c.r0.recommend.RecommendCapsuleAdapter
import zentelix.scheme.ui.ZenteLixSchemesActivity
import app.quasalix.QuasaLixFragment
import billing.PaymentGateway
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * One course of the store, opened with its "PARAM_COURSE_ID" and "PARAM_COURSE_NAME": its overview
 * (details, price, restrictions), the coupons that apply, and its purchase, which makes an order at
 * the backend (CourseOverviewPresenter) and pays the order's amount at the payment gateway. A coupon
 * (typed or tapped) is redeemed on the course (CouponOverviewPresenter), the price with it shown,
 * and goes with the order. Opened on its updates tab, it shows the course's updates
 * (QuasaLixFragment) instead; opened on its content tab, or bought, it opens the content.
 */
class OnlineBatchDetailActivity : BaseActivity(), CoursePurchaseView, QuasaLixFragment.FragmentListener,
    CourseOverviewView, OnlineOverviewView {

    @Inject
    lateinit var presenter: CoursePurchasePresenter<CoursePurchaseView>

    /** The course's coupons: the owner's list, a student's redeemed coupon and the price with it. */
    @Inject
    lateinit var couponOverviewPresenter: CouponOverviewPresenter<CourseOverviewView>

    @Inject
    lateinit var overviewPresenter: CourseOverviewPresenter<OnlineOverviewView>

    private lateinit var recipients: RecommendCapsuleAdapter

    private var courseId = -1
    private var amount = 0L
    private var selectedState: String? = null
    private var couponCode: String? = null
    private var redeemId: String? = null
    private var published = AppConstants.STATUS.YES.value
    private var featured = AppConstants.STATUS.NO.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        activityComponent.inject(this)
        presenter.attachView(this)
        couponOverviewPresenter.attachView(this)
        overviewPresenter.attachView(this)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        title = intent.getStringExtra("PARAM_COURSE_NAME")
        findViewById<TextView>(R.id.tv_course_name).text = title
        findViewById<RecyclerView>(R.id.rv_restrictions).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.btn_buy_course).setOnClickListener { buy() }
        findViewById<Button>(R.id.btn_apply_coupon).setOnClickListener {
            applyCoupon(findViewById<EditText>(R.id.et_coupon_code).text.toString().trim())
        }
        findViewById<Button>(R.id.btn_view_content).setOnClickListener { openContent() }
        recipients = RecommendCapsuleAdapter(this, arrayListOf(), true, object : RecommendCapsuleAdapter.DeleteItemListener {})
        findViewById<RecyclerView>(R.id.rv_recipients).apply {
            layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = recipients
        }
        findViewById<Button>(R.id.btn_emi_schemes).setOnClickListener {
            startActivity(Intent(this, ZenteLixSchemesActivity::class.java))
        }
        couponOverviewPresenter.fetchOverview(courseId, false)
        if (couponOverviewPresenter.isTutor) {
            // The owner sees the course's coupons, and may resell the course or recommend it.
            findViewById<RecyclerView>(R.id.rv_coupon_overview).apply {
                layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity)
                visibility = View.VISIBLE
            }
            couponOverviewPresenter.fetchCoupons(true, courseId)
            // The owner publishes or unpublishes the course, marks it featured or not, or deletes it.
            findViewById<View>(R.id.ll_owner_actions).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_publish).setOnClickListener { overviewPresenter.updateCourseStatus(courseId, flipped(published)) }
            findViewById<Button>(R.id.btn_featured).setOnClickListener { overviewPresenter.markCourseFeatured(courseId, flipped(featured)) }
            findViewById<Button>(R.id.btn_delete_course).setOnClickListener { overviewPresenter.deleteCourse(courseId) }
            findViewById<Button>(R.id.btn_resell).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    startActivity(Intent(this@OnlineBatchDetailActivity, CourseResellActivity::class.java)
                        .putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_COURSE_NAME", title?.toString()))
                }
            }
            findViewById<Button>(R.id.btn_recommend).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    @Suppress("DEPRECATION")
                    startActivityForResult(Intent(this@OnlineBatchDetailActivity, SignUpsActivity::class.java)
                        .putExtra(SignUpsActivity.PARAM_SELECTABLE, true)
                        .putExtra(SignUpsActivity.PARAM_SELECTED_USERS, recipients.getRecipients()), REQUEST_RECIPIENTS)
                }
            }
        } else {
            presenter.loadCoupons(courseId)
        }
        // Opened on its updates tab ("PARAM_TAB"), the course shows its updates.
        if (intent.getStringExtra("PARAM_TAB") == getString(R.string.view_pager_batch_details_updates)) {
            findViewById<View>(R.id.sv_overview).visibility = View.GONE
            findViewById<View>(R.id.fl_updates).visibility = View.VISIBLE
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_updates, QuasaLixFragment.newInstance(courseId, title?.toString() ?: ""))
                    .commit()
            }
        }
        if (savedInstanceState == null && intent.getStringExtra("PARAM_TAB") == getString(R.string.view_pager_batch_details_content)) {
            openContent()
        }
    }

    private fun openContent() {
        startActivity(Intent(this, ContentActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_COURSE_NAME", title?.toString()))
    }

    override fun getBatchId(): Long = intent.getLongExtra("PARAM_BATCH_ID", -1L)

    /** Adding an update's content opens the course's content screen with it. */
    override fun addContent(contentId: Int, batchId: Long, courseId: Int, courseName: String) {
        startActivity(Intent(this, ContentActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_CONTENT_ID", contentId)
            .putExtra("PARAM_BATCH_ID", batchId)
            .putExtra("PARAM_COURSE_NAME", courseName))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_RECIPIENTS && resultCode == RESULT_OK) {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val picked = data?.getSerializableExtra(SignUpsActivity.PARAM_SELECTED_USERS) as? ArrayList<RecommendUser>
            recipients.setRecipients(picked ?: arrayListOf())
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        couponOverviewPresenter.detachView()
        overviewPresenter.detachView()
        super.onDestroy()
    }

    private fun buy() {
        overviewPresenter.createCourseOrder(courseId, redeemId, amount, couponCode, couponApplied(), null, null, null)
    }

    private fun couponApplied() = if (couponCode != null) AppConstants.STATUS.YES.value else AppConstants.STATUS.NO.value

    private fun applyCoupon(code: String) {
        couponOverviewPresenter.applyCoupon(code, courseId, redeemId)
    }

    override fun showOverview(overview: GetOverviewModel.OverviewModel?, selectedState: String?) {
        overview ?: return
        this.selectedState = selectedState
        findViewById<TextView>(R.id.tv_course_name).text = overview.name
        findViewById<TextView>(R.id.tv_course_description).text = overview.description
        amount = (overview.price - overview.discount).toLong()
        findViewById<TextView>(R.id.tv_course_price).text =
            getString(R.string.price_after_discount, overview.price - overview.discount, overview.discount)
        val restrictions = overview.restrictions.map { RestrictionTitleItem(it, true) }
        // Restrictions with a divider between each two.
        findViewById<RecyclerView>(R.id.rv_restrictions).adapter =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemViewType(position: Int) = position % 2
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    if (viewType == 0) RestrictionTitleViewHolder.create(parent) else DividerViewHolder.create(parent)
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder as? RestrictionTitleViewHolder)?.bindRestriction(restrictions[position / 2])
                }
                override fun getItemCount() = maxOf(0, restrictions.size * 2 - 1)
            }
        if (overview.isPurchased == AppConstants.STATUS.YES.value) showPurchased()
        published = overview.status
        featured = overview.isFeatured
        findViewById<Button>(R.id.btn_publish).setText(if (published == AppConstants.STATUS.YES.value) R.string.unpublish else R.string.publish)
        findViewById<Button>(R.id.btn_featured).setText(if (featured == AppConstants.STATUS.YES.value) R.string.remove_featured else R.string.mark_featured)
    }

    override fun showCoupons(coupons: CourseCouponsModel?) {
        val list = findViewById<LinearLayout>(R.id.ll_coupons)
        list.removeAllViews()
        coupons?.data?.coupons?.mapNotNull { it.coupon }?.forEach { item ->
            list.addView(TextView(this).apply {
                text = getString(R.string.coupon_line, item.code, item.name)
                // Tapping a coupon applies it to the order.
                setOnClickListener { applyCoupon(item.code) }
            })
        }
    }

    override fun showErrorMessage(message: String?) {
        showToast(message ?: getString(R.string.something_went_wrong))
    }

    /** The backend redeemed the coupon on the course: the price with it is asked for. */
    override fun onApplyCouponSuccess(code: String, redeemId: String?) {
        couponCode = code
        this.redeemId = redeemId
        couponOverviewPresenter.fetchCoursePriceAndCoupons(courseId)
    }

    override fun showCouponsResult(response: CouponOverviewResponse?) {
        val data = response?.data ?: return
        val claimed = data.couponsList?.firstOrNull() ?: return
        amount = data.price
        findViewById<TextView>(R.id.tv_coupon_result).apply {
            text = getString(R.string.coupon_applied, claimed.code, data.price)
            visibility = View.VISIBLE
        }
    }

    /** The order the backend made is paid for its amount. */
    override fun onOrderCreated(orderId: String, amount: Long) {
        PaymentGateway.pay(orderId, amount, object : PaymentGateway.Callback {
            override fun onPaid(transactionId: String) {
                overviewPresenter.purchaseCourse(orderId, transactionId, amount, false, selectedState ?: "", null,
                    couponApplied(), redeemId, couponCode)
            }

            override fun onUnpaid(reason: String) {
                findViewById<TextView>(R.id.tv_payment_status).apply {
                    text = reason
                    visibility = View.VISIBLE
                }
                showToast(reason)
            }
        })
    }

    override fun onPurchaseCompleted() {
        showPurchased()
    }

    private fun showPurchased() {
        findViewById<TextView>(R.id.tv_payment_status).apply {
            text = getString(R.string.purchased)
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_buy_course).visibility = View.GONE
        findViewById<Button>(R.id.btn_view_content).visibility = View.VISIBLE
    }

    override fun showProgress() {
        showLoading()
    }

    override fun showError(message: String) {
        showToast(message)
    }

    override fun showErrorDialog(message: String?) {
        showErrorMessage(message)
    }

    /** The course's coupons, for its owner: each is assigned to the course. */
    override fun showCoupons(isRefresh: Boolean, response: CouponOverviewResponse?) {
        val items = response?.data?.couponsList.orEmpty().map {
            val off = if (it.discountType == "PERCENTAGE") "${it.amount.toInt()}%" else "${getString(R.string.rupee_symbol)} ${it.amount.toInt()}"
            CouponItem(it.code, it.name, getString(R.string.coupon_off, off), getString(R.string.remove_caps))
        }
        findViewById<RecyclerView>(R.id.rv_coupon_overview).adapter = CouponOverviewAdapter(ArrayList(items))
    }

    override fun refreshCourse() {
        presenter.loadOverview(courseId, true)
    }

    private fun flipped(status: Int) =
        if (status == AppConstants.STATUS.YES.value) AppConstants.STATUS.NO.value else AppConstants.STATUS.YES.value

    override fun showDialog(message: String?, button: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(button, null).show()
    }

    override fun navigateBack() {
        finish()
    }

    companion object {
        private const val REQUEST_RECIPIENTS = 1101
    }
}
