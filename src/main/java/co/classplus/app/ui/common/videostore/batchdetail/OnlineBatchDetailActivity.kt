/*
 * Drives the store's course page from three presenters and a view model. onCreate wires the
 * buttons and asks for the overview, the tab order and the survey; each presenter answers through
 * the view callbacks implemented here. The coupon state (couponCode, redeemId) and the payable
 * amount live in this activity. The overview sets the amount, a redeemed coupon replaces it with
 * the price the backend returns, and buy sends all three to the order call. An owner gets coupon
 * management plus publish, feature, delete, resell and recommend; anyone else gets the coupon list
 * and, as a student, the best coupon.
 */
package co.classplus.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.announcement.history.NoticeHistoryActivity
import app.announcement.history.NoticeHistoryViewModel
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
import app.ui.base.ApiError
import app.ui.base.CallbackViewModelFactory
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.notices.history.NoticeHistoryItem
import co.classplus.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.surveymonkey.SMSurveyActivity
import com.google.gson.JsonObject
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import f.u.a.g.c_2
import org.json.JSONObject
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
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/**
 * One course of the store, opened with its "PARAM_COURSE_ID" and "PARAM_COURSE_NAME": its overview
 * (details, price, restrictions), the coupons that apply, and its purchase, which makes an order at
 * the backend (CourseOverviewPresenter) and pays the order's amount at the payment gateway. A coupon
 * (typed or tapped) is redeemed on the course (CouponOverviewPresenter), the price with it shown,
 * and goes with the order, or removed. A student sees the coupon that takes most off, may like the
 * course, and adds a free course to the library. Its tabs (fetched for the course) show the overview first,
 * then the course's updates (QuasaLixFragment), live classes or announcements; its content tab, or a
 * bought course's content button, opens the content. A link's "PARAM_TAB" selects its tab. The
 * course's survey shows when the page opens.
 */
class OnlineBatchDetailActivity : BaseActivity(), CoursePurchaseView, QuasaLixFragment.FragmentListener,
    CourseOverviewView, OnlineOverviewView {

    /**
     * Used only for the coupon list shown to non-owners and for reloading the overview in
     * refreshCourse.
     */
    @Inject
    lateinit var presenter: CoursePurchasePresenter<CoursePurchaseView>

    /** The course's coupons: the owner's list, a student's redeemed coupon and the price with it. */
    @Inject
    lateinit var couponOverviewPresenter: CouponOverviewPresenter<CourseOverviewView>

    /**
     * Handles the tabs, the owner's course actions, the order, the purchase after payment and the
     * survey lookup.
     */
    @Inject
    lateinit var overviewPresenter: CourseOverviewPresenter<OnlineOverviewView>

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    /**
     * The users the course is recommended to. They are filled from SignUpsActivity's result and
     * sent back there as the current pick.
     */
    private lateinit var recipients: RecommendCapsuleAdapter

    private var courseId = -1
    /**
     * The amount the order is made for. The overview sets it to price minus discount, and a
     * redeemed coupon replaces it with the returned price; e.g. 1000 minus 250 gives 750.
     */
    private var amount = 0L
    /**
     * Given by the overview and passed to purchaseCourse, or an empty string when none came.
     */
    private var selectedState: String? = null
    /**
     * couponCode and redeemId are set together on a successful redeem and cleared together on
     * reversal.
     */
    private var couponCode: String? = null
    private var redeemId: String? = null
    /**
     * The last like status the presenter reported; the like button always sends its opposite.
     */
    private var liked = false
    /**
     * The live session last tapped, -1 before any tap.
     */
    private var liveSessionId = -1
    private val lives = ArrayList<UpcomingLiveModel>()
    private val notices = ArrayList<NoticeHistoryItem>()
    /**
     * published and featured stay YES and NO until an overview arrives; the owner's buttons send
     * their flipped values.
     */
    private var published = AppConstants.STATUS.YES.value
    private var featured = AppConstants.STATUS.NO.value
    /** The tab a link opens the page on; none when the page is recreated. */
    private var linkTab: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        // Injection must come before attachView, since the presenters are lateinit until then.
        activityComponent.inject(this)
        presenter.attachView(this)
        couponOverviewPresenter.attachView(this)
        overviewPresenter.attachView(this)
        // A missing course id becomes -1 and is still sent to every fetch.
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        title = intent.getStringExtra("PARAM_COURSE_NAME")
        findViewById<TextView>(R.id.tv_course_name).text = title
        findViewById<RecyclerView>(R.id.rv_restrictions).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.btn_buy_course).setOnClickListener { buy() }
        findViewById<Button>(R.id.btn_apply_coupon).setOnClickListener {
            applyCoupon(findViewById<EditText>(R.id.et_coupon_code).text.toString().trim())
        }
        findViewById<Button>(R.id.btn_view_content).setOnClickListener { openContent() }
        findViewById<Button>(R.id.btn_remove_coupon).setOnClickListener {
            // Reversal sends the code and redeem id kept from the last successful redeem.
            couponOverviewPresenter.reverseCoupon(couponCode ?: "", redeemId ?: "")
        }
        findViewById<Button>(R.id.btn_add_to_library).setOnClickListener { couponOverviewPresenter.addCourseToLibrary(courseId) }
        findViewById<Button>(R.id.btn_like).setOnClickListener {
            couponOverviewPresenter.updateCourseStatus(courseId, if (liked) AppConstants.STATUS.NO.value else AppConstants.STATUS.YES.value)
        }
        recipients = RecommendCapsuleAdapter(this, arrayListOf(), true, object : RecommendCapsuleAdapter.DeleteItemListener {})
        findViewById<RecyclerView>(R.id.rv_recipients).apply {
            layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = recipients
        }
        findViewById<Button>(R.id.btn_emi_schemes).setOnClickListener {
            startActivity(Intent(this, ZenteLixSchemesActivity::class.java))
        }
        // showBatchTabs compares this value with each tab's title text, not with its key.
        linkTab = intent.getStringExtra("PARAM_TAB").takeIf { savedInstanceState == null }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Every tab is built with its key as its tag, so the cast finds a String. Reselecting
            // a tab does nothing, so tapping the current one does not reload it.
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.tag as String)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The tab layout is made visible by showBatchTabs once it has tabs.
        couponOverviewPresenter.fetchOverview(courseId, false)
        overviewPresenter.fetchBatchTabs(courseId)
        // The owner's views are made visible and wired only in this branch, so for anyone else
        // their buttons have no click handler.
        if (couponOverviewPresenter.isTutor) {
            // The owner sees the course's coupons, and may resell the course or recommend it.
            findViewById<RecyclerView>(R.id.rv_coupon_overview).apply {
                layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity)
                visibility = View.VISIBLE
            }
            couponOverviewPresenter.fetchCoupons(true, courseId)
            // The owner publishes or unpublishes the course, marks it featured or not, or deletes it.
            findViewById<View>(R.id.ll_owner_actions).visibility = View.VISIBLE
            // The button texts follow published and featured, which only showOverview updates.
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
                    // The current recipients go along under PARAM_SELECTED_USERS; the pick returns
                    // in onActivityResult under REQUEST_RECIPIENTS.
                    @Suppress("DEPRECATION")
                    startActivityForResult(Intent(this@OnlineBatchDetailActivity, SignUpsActivity::class.java)
                        .putExtra(SignUpsActivity.PARAM_SELECTABLE, true)
                        .putExtra(SignUpsActivity.PARAM_SELECTED_USERS, recipients.getRecipients()), REQUEST_RECIPIENTS)
                }
            }
        } else {
            presenter.loadCoupons(courseId)
            if (couponOverviewPresenter.isStudent) couponOverviewPresenter.fetchMaxDiscountCoupon(courseId)
        }
        // handleSurveyDeeplink gets this activity and the course id as text; showSurvey is the
        // callback that displays a survey.
        overviewPresenter.handleSurveyDeeplink(this, courseId.toString())
    }

    /** The overview first, then the course's sections in the backend's order; a tab no code fills (a course's students) is left out. */
    override fun showBatchTabs(settings: BatchTabsOrderSettings) {
        // The overview is always first, even if the backend leaves it out. Unknown keys are
        // dropped and the rest keep the backend's order; e.g. [CONTENT, OVERVIEW, STUDENTS, LIVE]
        // gives [OVERVIEW, CONTENT, LIVE].
        val tabs = listOf(TAB_OVERVIEW) + settings.data?.tabs.orEmpty().filter { it != TAB_OVERVIEW && it in TAB_TITLES }
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Tabs are cleared first so a repeated reply does not duplicate them. They are added
        // unselected, so no tab fires until the chosen one is selected below.
        tabLayout.removeAllTabs()
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES.getValue(it)).setTag(it), false) }
        tabLayout.visibility = View.VISIBLE
        // A link's tab is matched by title, and no match or no link opens the overview. Opening on
        // the content tab launches the content screen and then falls back to the overview.
        val open = tabs.firstOrNull { getString(TAB_TITLES.getValue(it)) == linkTab } ?: TAB_OVERVIEW
        tabLayout.getTabAt(tabs.indexOf(open))?.select()
    }

    /** The tab's section shown, the others hidden; the content tab opens the content, and the overview shows again. */
    private fun showTab(key: String) {
        if (key == TAB_CONTENT) {
            openContent()
            // Tab 0 is always the overview, so selecting it leaves the content tab and shows the
            // overview section through this same method.
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.select()
            return
        }
        // Exactly one of the four sections stays visible.
        mapOf(TAB_OVERVIEW to R.id.sv_overview, TAB_UPDATES to R.id.fl_updates, TAB_LIVE to R.id.rv_lives,
            TAB_ANNOUNCEMENTS to R.id.ll_announcements).forEach { (tab, id) ->
            findViewById<View>(id).visibility = if (tab == key) View.VISIBLE else View.GONE
        }
        when (key) {
            // The updates fragment is added once; later visits find it in its container and keep
            // it.
            TAB_UPDATES -> if (supportFragmentManager.findFragmentById(R.id.fl_updates) == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_updates, QuasaLixFragment.newInstance(courseId, title?.toString() ?: ""))
                    .commit()
            }
            TAB_LIVE -> showLives()
            TAB_ANNOUNCEMENTS -> showAnnouncements()
        }
    }

    /** Calls load when the list is scrolled to its end. */
    private fun RecyclerView.onEnd(load: () -> Unit) = addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // This fires on every scroll event while the list sits at its bottom, so the callers
            // guard against a load already running or no more pages.
            if (!recyclerView.canScrollVertically(1)) load()
        }
    })

    /** The course's live classes, page by page (loaded the first time they show); tapping one opens its session. */
    private fun showLives() {
        // The list is built and its first page requested only once; later visits just show it
        // again.
        if (findViewById<RecyclerView>(R.id.rv_lives).adapter != null) return
        findViewById<RecyclerView>(R.id.rv_lives).apply {
            layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = lives.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val live = lives[position]
                    (holder.itemView as TextView).text = getString(R.string.live_class_line, live.title,
                        DateFormat.format("dd MMM, hh:mm aa", live.scheduleTime ?: 0L))
                    holder.itemView.setOnClickListener {
                        // The id is stored before the fetch so openLiveSession, which gets only
                        // the session reply, can launch with it.
                        liveSessionId = live.liveSessionId
                        couponOverviewPresenter.fetchAgoraSession(live.liveSessionId, true)
                    }
                }
            }
            onEnd {
                // The presenter's paging state makes the repeated end-of-list events ask for the
                // next page only once.
                if (couponOverviewPresenter.hasMore() && !couponOverviewPresenter.isLoading()) {
                    couponOverviewPresenter.fetchUpcomingLives(false, courseId, null)
                }
            }
        }
        // true asks for a fresh first page, which showUpcomingLives answers by clearing the list.
        couponOverviewPresenter.fetchUpcomingLives(true, courseId, null)
    }

    override fun showUpcomingLives(isRefresh: Boolean, lives: ArrayList<UpcomingLiveModel>) {
        // Loading is cleared on the reply, which reopens the end-of-list guard for the next page.
        couponOverviewPresenter.setLoading(false)
        // A refresh replaces the list; a later page is appended.
        if (isRefresh) this.lives.clear()
        this.lives.addAll(lives)
        findViewById<RecyclerView>(R.id.rv_lives).adapter?.notifyDataSetChanged()
    }

    /** The live class screen for the session tapped, as the home's live card opens it. */
    override fun openLiveSession(session: GetExistingSessionResponseModel.ExistingData, shouldOpen: Boolean) {
        // Nothing opens when shouldOpen is false. The tutor flag and the tapped session id decide
        // how the live screen starts.
        if (shouldOpen) {
            startActivity(LiveSessionActivity.createIntent(this, couponOverviewPresenter.isTutor, liveSessionId.toString(), true,
                session.title, javaClass.name))
        }
    }

    /** The course's announcements, page by page (loaded the first time they show), drawn as a batch's are; a tutor notifies them. */
    private fun showAnnouncements() {
        val list = findViewById<RecyclerView>(R.id.rv_announcements)
        if (list.adapter != null) return
        // The view model is scoped to this activity, so every visit shares the same paging state.
        val viewModel = ViewModelProvider(this, vmFactory)[NoticeHistoryViewModel::class.java]
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = NoticeHistoryActivity.NoticeAdapter(notices, viewModel)
        list.onEnd {
            if (viewModel.hasMore && !viewModel.isLoading) {
                // isLoading is set before the call, so further end-of-list events are ignored
                // while the page loads.
                viewModel.isLoading = true
                viewModel.loadAnnouncements(courseId)
            }
        }
        viewModel.getAnnouncementsLiveData().observe(this) { res ->
            if (res.status == Status.SUCCESS) {
                // Each page goes through insertDateSeparators with the last item already listed
                // and is then appended; a missing page counts as empty.
                notices.addAll(viewModel.insertDateSeparators(false, notices.lastOrNull(), res.data ?: arrayListOf()))
                list.adapter?.notifyDataSetChanged()
                // The empty notice is checked after each successful page, so it hides once
                // anything has loaded.
                findViewById<View>(R.id.tv_no_announcements).visibility = if (notices.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        findViewById<Button>(R.id.btn_notify).apply {
            // The button is visible for tutors only. The batch id comes from the intent's
            // PARAM_BATCH_ID, -1 when absent, and is narrowed to Int.
            visibility = if (couponOverviewPresenter.isTutor) View.VISIBLE else View.GONE
            setOnClickListener { viewModel.sendNotice(courseId, getBatchId().toInt(), viewModel.dataManager.userId) }
        }
        viewModel.getNotifyLiveData().observe(this) { res ->
            when (res.status) {
                Status.SUCCESS -> showToast(R.string.students_notified)
                // A failure shows the API's own message when the error carries one, and a generic
                // one otherwise.
                Status.ERROR -> showToast((res.error as? ApiError)?.exception?.errorMessage ?: getString(R.string.some_error))
                else -> {}
            }
        }
        // The first page is loaded directly, without the isLoading guard.
        viewModel.loadAnnouncements(courseId)
    }

    /** The course's survey, fetched and shown as the store shows its own (VideoStoreFragment.showSurvey). */
    override fun showSurvey(surveyHash: String) {
        // The call gets the hash and a JSON of user id and org code. Its result is both the
        // request's input and the fragment's URL.
        val url = f.u.a.h.a.b(surveyHash, JSONObject().put("userId", overviewPresenter.dataManager.userId.toString())
            .put("orgCode", overviewPresenter.organizationDetails?.orgCode))
        object : c_2() {
            @Deprecated("Deprecated in Java")
            override fun onPostExecute(result: JSONObject?) {
                // No result or a closed collector leaves no survey fragment. Otherwise the
                // fragment is made from the result's html and kept in
                // ClassplusApplication.surveyFragment.
                ClassplusApplication.surveyFragment = result?.takeUnless { it.getJSONObject("survey_status").getBoolean("collector_closed") }
                    ?.let { SMFeedbackFragment.newInstance(url, it.getString("html"), true) }
                // The survey screen opens only when a fragment was made, with the hash and COURSE
                // as its screen.
                if (ClassplusApplication.surveyFragment != null) {
                    startActivity(Intent(this@OnlineBatchDetailActivity, SMSurveyActivity::class.java)
                        .putExtra("PARAM_SURVEY_MONKEY_HASH", surveyHash).putExtra("PARAM_SURVEY_MONKEY_SCREEN", "COURSE"))
                }
            }
        }.execute(url)
    }

    /**
     * Opens ContentActivity with this page's course id and name; ContentActivity reads only the
     * id.
     */
    private fun openContent() {
        startActivity(Intent(this, ContentActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_COURSE_NAME", title?.toString()))
    }

    /**
     * From the intent's PARAM_BATCH_ID; -1 when the page was opened without one.
     */
    override fun getBatchId(): Long = intent.getLongExtra("PARAM_BATCH_ID", -1L)

    /** Adding an update's content opens the course's content screen with it. */
    override fun addContent(contentId: Int, batchId: Long, courseId: Int, courseName: String) {
        // courseId here is the parameter from the updates fragment, not this page's.
        // ContentActivity reads only PARAM_COURSE_ID of these extras.
        startActivity(Intent(this, ContentActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_CONTENT_ID", contentId)
            .putExtra("PARAM_BATCH_ID", batchId)
            .putExtra("PARAM_COURSE_NAME", courseName))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the recipients request with an OK result is handled; a result without a list clears
        // the recipients.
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
        // The order carries the current amount, redeem id and coupon code, with the coupon-applied
        // flag from couponApplied. The three trailing arguments are always null.
        overviewPresenter.createCourseOrder(courseId, redeemId, amount, couponCode, couponApplied(), null, null, null)
    }

    /**
     * YES while a code is held from a successful redeem, else NO; the flag is sent with both the
     * order and the purchase.
     */
    private fun couponApplied() = if (couponCode != null) AppConstants.STATUS.YES.value else AppConstants.STATUS.NO.value

    private fun applyCoupon(code: String) {
        couponOverviewPresenter.applyCoupon(code, courseId, redeemId)
    }

    override fun showOverview(overview: GetOverviewModel.OverviewModel?, selectedState: String?) {
        // A null overview changes nothing.
        overview ?: return
        this.selectedState = selectedState
        findViewById<TextView>(R.id.tv_course_name).text = overview.name
        findViewById<TextView>(R.id.tv_course_description).text = overview.description
        // Overwrites any coupon price held in amount, so a reload after removing a coupon restores
        // the plain price.
        amount = (overview.price - overview.discount).toLong()
        // A free course is added to the library in place of being bought.
        findViewById<Button>(R.id.btn_buy_course).visibility = if (amount == 0L) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.btn_add_to_library).visibility = if (amount == 0L) View.VISIBLE else View.GONE
        // The label shows the discounted price and the discount; e.g. price 1000 and discount 250
        // show 750 and 250.
        findViewById<TextView>(R.id.tv_course_price).text =
            getString(R.string.price_after_discount, overview.price - overview.discount, overview.discount)
        val restrictions = overview.restrictions.map { RestrictionTitleItem(it, true) }
        // Restrictions with a divider between each two.
        findViewById<RecyclerView>(R.id.rv_restrictions).adapter =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Even positions are restrictions and odd ones are dividers.
                override fun getItemViewType(position: Int) = position % 2
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    if (viewType == 0) RestrictionTitleViewHolder.create(parent) else DividerViewHolder.create(parent)
                // A divider holder binds nothing; position 4 binds restrictions[2].
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder as? RestrictionTitleViewHolder)?.bindRestriction(restrictions[position / 2])
                }
                // n restrictions make 2n − 1 rows; e.g. 3 give R, D, R, D, R, and none give 0
                // rather than −1.
                override fun getItemCount() = maxOf(0, restrictions.size * 2 - 1)
            }
        // A bought course switches straight to the purchased state; an unbought one keeps the
        // buttons set above.
        if (overview.isPurchased == AppConstants.STATUS.YES.value) showPurchased()
        published = overview.status
        featured = overview.isFeatured
        // Each button names the action it will take, so a published course shows unpublish.
        findViewById<Button>(R.id.btn_publish).setText(if (published == AppConstants.STATUS.YES.value) R.string.unpublish else R.string.publish)
        findViewById<Button>(R.id.btn_featured).setText(if (featured == AppConstants.STATUS.YES.value) R.string.remove_featured else R.string.mark_featured)
    }

    override fun showCoupons(coupons: CourseCouponsModel?) {
        val list = findViewById<LinearLayout>(R.id.ll_coupons)
        // The list is rebuilt on every reply. Entries with no coupon are skipped, and a null reply
        // leaves the list empty.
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
        // Only showCouponsResult shows that price, and it also replaces amount.
        couponOverviewPresenter.fetchCoursePriceAndCoupons(courseId)
    }

    override fun showCouponsResult(response: CouponOverviewResponse?) {
        // A reply with no data or no coupon changes nothing, so amount keeps its previous value.
        val data = response?.data ?: return
        // Only the first coupon in the list is taken as the claimed one.
        val claimed = data.couponsList?.firstOrNull() ?: return
        // From here buy sends the coupon price; e.g. 750 becomes 600 once such a coupon is
        // redeemed.
        amount = data.price
        findViewById<TextView>(R.id.tv_coupon_result).apply {
            text = getString(R.string.coupon_applied, claimed.code, data.price)
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_remove_coupon).visibility = View.VISIBLE
    }

    /** The backend reversed the coupon: its line goes, and the course's own price is asked for again. */
    override fun onRedeemSuccess(code: String, redeemId: String?) {
        couponCode = null
        this.redeemId = null
        findViewById<TextView>(R.id.tv_coupon_result).visibility = View.GONE
        findViewById<Button>(R.id.btn_remove_coupon).visibility = View.GONE
        refreshCourse()
    }

    override fun showMaxDiscount(response: JsonObject) {
        // Reads data.optimumCoupon and shows its coupon code and maxDiscount only when hasCoupon
        // is true; otherwise the line keeps its previous state.
        val best = (response.get("data") as? JsonObject)?.getAsJsonObject("optimumCoupon")
            ?.takeIf { it.get("hasCoupon").asBoolean } ?: return
        findViewById<TextView>(R.id.tv_best_coupon).apply {
            text = getString(R.string.best_coupon, best.getAsJsonObject("coupon").get("code").asString, best.get("maxDiscount").asLong)
            visibility = View.VISIBLE
        }
    }

    override fun updateLikeStatus(status: Int) {
        // Any status other than YES counts as not liked.
        liked = status == AppConstants.STATUS.YES.value
        findViewById<Button>(R.id.btn_like).setText(if (liked) R.string.liked else R.string.like)
    }

    override fun onLibraryAddSuccess() {
        showPurchased()
    }

    /** The order the backend made is paid for its amount. */
    override fun onOrderCreated(orderId: String, amount: Long) {
        PaymentGateway.pay(orderId, amount, object : PaymentGateway.Callback {
            override fun onPaid(transactionId: String) {
                // On payment, the purchase is confirmed with the order, the gateway's transaction
                // id and this order's amount. It also sends the coupon fields held now and the
                // selected state, or an empty string when none came.
                overviewPresenter.purchaseCourse(orderId, transactionId, amount, false, selectedState ?: "", null,
                    couponApplied(), redeemId, couponCode)
            }

            override fun onUnpaid(reason: String) {
                // A failed payment shows the gateway's reason in the status line and as a toast,
                // and leaves the buy button as it was.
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

    /**
     * Used for bought, just-purchased and library-added courses: it hides buy and add-to-library
     * and shows the content button.
     */
    private fun showPurchased() {
        findViewById<TextView>(R.id.tv_payment_status).apply {
            text = getString(R.string.purchased)
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_buy_course).visibility = View.GONE
        findViewById<Button>(R.id.btn_add_to_library).visibility = View.GONE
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
            // PERCENTAGE shows as a percent and any other type as a rupee amount. Both are cut to
            // whole numbers, so 12.5 percent shows as 12%.
            val off = if (it.discountType == "PERCENTAGE") "${it.amount.toInt()}%" else "${getString(R.string.rupee_symbol)} ${it.amount.toInt()}"
            CouponItem(it.code, it.name, getString(R.string.coupon_off, off), getString(R.string.remove_caps))
        }
        // A new adapter replaces the list on each reply.
        findViewById<RecyclerView>(R.id.rv_coupon_overview).adapter = CouponOverviewAdapter(ArrayList(items))
    }

    override fun refreshCourse() {
        // Called by onRedeemSuccess; it reloads the overview through presenter rather than
        // couponOverviewPresenter.
        presenter.loadOverview(courseId, true)
    }

    /**
     * YES becomes NO, and any other value becomes YES.
     */
    private fun flipped(status: Int) =
        if (status == AppConstants.STATUS.YES.value) AppConstants.STATUS.NO.value else AppConstants.STATUS.YES.value

    /**
     * A single-button dialog whose button only dismisses it.
     */
    override fun showDialog(message: String?, button: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(button, null).show()
    }

    override fun navigateBack() {
        finish()
    }

    companion object {
        /**
         * Tells this page's recipient pick apart in onActivityResult.
         */
        private const val REQUEST_RECIPIENTS = 1101
        /**
         * These keys are the tabs' tags; TAB_CONTENT opens another screen rather than a section.
         */
        private const val TAB_OVERVIEW = "OVERVIEW"
        private const val TAB_CONTENT = "CONTENT"
        private const val TAB_ANNOUNCEMENTS = "ANNOUNCEMENTS"
        private const val TAB_LIVE = "LIVE"
        private const val TAB_UPDATES = "UPDATES"

        /** The page's tabs by their key (GET v2/course/tabs), with their titles, as a link's "PARAM_TAB" names them. */
        private val TAB_TITLES = mapOf(TAB_OVERVIEW to R.string.overview, TAB_CONTENT to R.string.view_pager_batch_details_content,
            TAB_ANNOUNCEMENTS to R.string.view_pager_batch_details_announcements, TAB_LIVE to R.string.view_pager_batch_details_live,
            TAB_UPDATES to R.string.view_pager_batch_details_updates)
    }
}
