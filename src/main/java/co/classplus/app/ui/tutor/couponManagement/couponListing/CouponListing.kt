/*
 * Lists the coupons returned by dataManager.getCoupons in a CouponListAdapter and routes taps to
 * CouponDetails by coupon code. The fetch runs in onResume rather than onCreate, so coming back
 * from the creation or details screen refreshes the list. The create button opens
 * CouponCreateDiscountType with no extras.
 */
package co.classplus.app.ui.tutor.couponManagement.couponListing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.listing.CouponListAdapter
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.classplus.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The org's coupons (CouponListAdapter), loaded each time the screen shows; a coupon opens its
 * details, and the create button opens the coupon creation.
 */
class CouponListing : BaseActivity(), CouponListAdapter.CouponListingInteraction {

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * Built at construction with this screen as its interaction listener, and attached to the
     * RecyclerView in onCreate.
     */
    private val adapter = CouponListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_listing)
        activityComponent.inject(this)
        findViewById<RecyclerView>(R.id.rv_coupons).apply {
            layoutManager = LinearLayoutManager(this@CouponListing)
            adapter = this@CouponListing.adapter
        }
        findViewById<Button>(R.id.btn_create_coupon).setOnClickListener {
            startActivity(Intent(this, CouponCreateDiscountType::class.java))
        }
    }

    /**
     * Each resume adds a fresh request to the same disposable set; all of them are disposed
     * together in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        compositeDisposable.add(dataManager.getCoupons()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                adapter.setCouponList(response.data ?: ArrayList())
                // The empty label is judged from the adapter after it takes the list, so a null
                // data field, passed as an empty list, shows it too.
                findViewById<View>(R.id.tv_no_coupons).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { throwable ->
                showToast((throwable as? RetrofitException)?.errorMessage ?: getString(R.string.something_went_wrong))
            }))
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * The menu action opens the same details screen as tapping the coupon.
     */
    override fun onMenuClicked(couponListingModel: CouponListingModel) {
        onCouponOpened(couponListingModel)
    }

    override fun onCouponOpened(couponListingModel: CouponListingModel) {
        // The code is null when the coupon has no couponCode; CouponDetails then stops before
        // loading anything.
        startActivity(Intent(this, CouponDetails::class.java)
            .putExtra("PARAM_COUPON_CODE", couponListingModel.couponCode?.code))
    }
}
