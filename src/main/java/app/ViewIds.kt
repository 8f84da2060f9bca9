package app

import co.iron.psvql.R

/** View ids the screens look up by name. */
object ViewIds {
    @JvmField val tv_view_restriction_title = R.id.tv_view_restriction_title
    @JvmField val tv_view_restriction_status = R.id.tv_view_restriction_status
}
