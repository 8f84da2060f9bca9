package co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType

import app.ui.bare.BareActivity

/**
 * Create coupon: a bare screen that shows its title.
 */
class CouponCreateDiscountType : BareActivity()
