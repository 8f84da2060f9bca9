package app.course.resell.adapter

/** A coupon row of a course's coupon overview: its code, name, validity and action (ASSIGN or REMOVE). */
data class CouponItem(val code: String?, val name: String?, val validity: String?, var action: String?)
