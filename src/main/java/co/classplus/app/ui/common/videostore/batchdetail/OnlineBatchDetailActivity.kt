package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.presenter.CouponPresenter
import app.coupon.presenter.CouponView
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
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * One course of the store, opened with its "PARAM_COURSE_ID" and "PARAM_COURSE_NAME": its overview
 * (details, price, restrictions), the coupons that apply, and its purchase, which makes an order at
 * the backend and takes it to the payment gateway. A typed coupon code is looked up through
 * CouponPresenter and, when valid, goes with the order. Opened on its updates tab, it shows the
 * course's updates (QuasaLixFragment) instead.
 */
class OnlineBatchDetailActivity : BaseActivity(), CoursePurchaseView, CouponView, QuasaLixFragment.FragmentListener,
    CourseOverviewView, OnlineOverviewView {

    @Inject
    lateinit var presenter: CoursePurchasePresenter<CoursePurchaseView>

    @Inject
    lateinit var couponPresenter: CouponPresenter<CouponView>

    /** The owner's view of the course: its coupons. */
    @Inject
    lateinit var couponOverviewPresenter: CouponOverviewPresenter<CourseOverviewView>

    @Inject
    lateinit var overviewPresenter: CourseOverviewPresenter<OnlineOverviewView>

    private lateinit var recipients: RecommendCapsuleAdapter

    private var courseId = -1
    private var amount = 0L
    private var selectedState: String? = null
    private var coupon: CourseCouponsModel.Coupon? = null
    private var typedCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        activityComponent.inject(this)
        presenter.attachView(this)
        couponPresenter.attachView(this)
        couponOverviewPresenter.attachView(this)
        overviewPresenter.attachView(this)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        title = intent.getStringExtra("PARAM_COURSE_NAME")
        findViewById<TextView>(R.id.tv_course_name).text = title
        findViewById<RecyclerView>(R.id.rv_restrictions).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.btn_buy_course).setOnClickListener { buy() }
        findViewById<Button>(R.id.btn_apply_coupon).setOnClickListener {
            couponPresenter.applyCoupon(findViewById<EditText>(R.id.et_coupon_code).text.toString().trim())
        }
        recipients = RecommendCapsuleAdapter(this, arrayListOf(), true, object : RecommendCapsuleAdapter.DeleteItemListener {})
        findViewById<RecyclerView>(R.id.rv_recipients).apply {
            layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = recipients
        }
        findViewById<Button>(R.id.btn_emi_schemes).setOnClickListener {
            startActivity(Intent(this, ZenteLixSchemesActivity::class.java))
        }
        presenter.loadOverview(courseId, false)
        if (couponOverviewPresenter.isTutor) {
            // The owner sees the course's coupons, and may resell the course or recommend it.
            findViewById<RecyclerView>(R.id.rv_coupon_overview).apply {
                layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity)
                visibility = View.VISIBLE
            }
            couponOverviewPresenter.fetchCoupons(true, courseId)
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
        couponPresenter.detachView()
        couponOverviewPresenter.detachView()
        overviewPresenter.detachView()
        super.onDestroy()
    }

    private fun buy() {
        val applied = coupon
        val code = applied?.code ?: typedCode
        presenter.createOrder(courseId, applied?.redeemId, amount, code,
            if (code != null) AppConstants.STATUS.YES.value else AppConstants.STATUS.NO.value, null, null)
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
    }

    override fun showCoupons(coupons: CourseCouponsModel?) {
        val list = findViewById<LinearLayout>(R.id.ll_coupons)
        list.removeAllViews()
        coupons?.data?.coupons?.mapNotNull { it.coupon }?.forEach { item ->
            list.addView(TextView(this).apply {
                text = getString(R.string.coupon_line, item.code, item.name)
                // Tapping a coupon applies it to the order; tapping it again removes it.
                setOnClickListener {
                    coupon = if (coupon == item) null else item
                    isSelected = coupon == item
                }
            })
        }
    }

    override fun showErrorMessage(message: String?) {
        showToast(message ?: getString(R.string.something_went_wrong))
    }

    override fun showCouponApplied(coupon: CouponBaseModel?) {
        val applied = coupon?.data?.coupon ?: return
        val off = if (applied.discountType == "PERCENTAGE") amount * (applied.amount ?: 0f) / 100 else applied.amount ?: 0f
        typedCode = applied.code
        showCouponResult(getString(R.string.coupon_applied, applied.code, maxOf(0, Math.round(amount - off))))
    }

    override fun showCouponError(message: String?) {
        typedCode = null
        showCouponResult(message ?: getString(R.string.something_went_wrong))
    }

    private fun showCouponResult(text: String) {
        findViewById<TextView>(R.id.tv_coupon_result).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    override fun showApiError(message: String?) {
        showErrorMessage(message)
    }

    override fun showErrorMessage(stringId: Int) {
        showToast(stringId)
    }

    override fun showAmountValidation(valid: Boolean?) {
    }

    override fun onOrderIdReceived(orderId: String) {
        val applied = coupon
        val code = applied?.code ?: typedCode
        PaymentGateway.pay(orderId, amount, object : PaymentGateway.Callback {
            override fun onPaid(transactionId: String) {
                presenter.purchaseCourse(orderId, transactionId, amount, false, selectedState ?: "", null,
                    if (code != null) AppConstants.STATUS.YES.value else AppConstants.STATUS.NO.value,
                    applied?.redeemId, code)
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

    override fun onCoursePurchased() {
        showPurchased()
    }

    private fun showPurchased() {
        findViewById<TextView>(R.id.tv_payment_status).apply {
            text = getString(R.string.purchased)
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_buy_course).visibility = View.GONE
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

    override fun showCouponsResult(response: CouponOverviewResponse?) {
    }

    override fun refreshCourse() {
        presenter.loadOverview(courseId, true)
    }

    companion object {
        private const val REQUEST_RECIPIENTS = 1101
    }
}
