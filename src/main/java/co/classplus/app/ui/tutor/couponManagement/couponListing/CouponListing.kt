package co.classplus.app.ui.tutor.couponManagement.couponListing

import app.ui.bare.BareActivity

/**
 * Coupons: a bare screen that shows its title.
 */
class CouponListing : BareActivity()
