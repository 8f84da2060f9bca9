package app.course.resell.adapter

/** A coupon resellers of a course get: its name and id (code). */
data class Presenter(val name: String?, val id: String?)
