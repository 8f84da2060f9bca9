package app

import co.iron.psvql.R

/**
 * The ids of the views that screens look up by hand.
 */
object ViewIds {
    const val et_mobile = R.id.et_mobile
    const val tv_subtitle1 = R.id.tv_subtitle1
    const val tv_subtitle2 = R.id.tv_subtitle2
    const val bt_done = R.id.bt_done
    const val iv_close = R.id.iv_close
    const val tv_view_restriction_title = R.id.tv_view_restriction_title
    const val tv_view_restriction_status = R.id.tv_view_restriction_status
}
