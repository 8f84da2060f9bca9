package app.course.overview

/** A restriction of a course, as its overview lists it; the status shows when showStatus is true. */
data class RestrictionTitleItem(val title: String?, val showStatus: Boolean?)
