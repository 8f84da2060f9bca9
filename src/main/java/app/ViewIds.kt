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
    const val close_button = R.id.close_button
    const val download = R.id.download
    const val whatsApp = R.id.whatsApp
    const val facebook = R.id.facebook
    const val more_option = R.id.more_option
    const val iv_poster = R.id.iv_poster
    const val swipeRefreshLayout = R.id.swipeRefreshLayout
    const val tvMainHeading = R.id.tvMainHeading
    const val tvSubHeading = R.id.tvSubHeading
    const val clMyVideos = R.id.clMyVideos
    const val ivMyVideoLogo = R.id.ivMyVideoLogo
    const val tv_name = R.id.tv_name
    const val tv_number = R.id.tv_number
    const val iv_photo = R.id.iv_photo
    const val chkSelected = R.id.chkSelected
    const val aboutStudent = R.id.aboutStudent
}
