package co.classplus.app.ui.tutor.couponManagement.coupondetails

import app.ui.bare.BareActivity

/**
 * Coupon: a bare screen that shows its title.
 */
class CouponDetails : BareActivity()
