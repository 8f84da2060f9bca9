/*
 * Names, in one place, the view ids that screens look up by hand. Each constant holds the same int
 * as the R.id entry it is set from. Most constants keep their id's exact spelling. A few give an
 * underscored id a camel-case name, so the constant's name and the layout's id name can differ.
 * Where two ids look alike, the layout decides which constant matches, because each constant
 * points at exactly one R.id entry.
 */
package app

import co.iron.psvql.R

/**
 * The ids of the views that screens look up by hand.
 */
object ViewIds {
    /**
     * Each value is a const val, so it is copied into the code that uses it when that code is
     * compiled. It therefore always equals the R.id value of the same build.
     */
    const val tv_video_title = R.id.tv_video_title
    const val iv_fullscreen = R.id.iv_fullscreen
    const val exo_play = R.id.exo_play
    const val exo_pause = R.id.exo_pause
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
    /**
     * swipeRefreshLayout here and swipe_refresh_layout further down are two different ids. Only
     * the one a layout actually declares will find its view.
     */
    const val swipeRefreshLayout = R.id.swipeRefreshLayout
    const val tvMainHeading = R.id.tvMainHeading
    const val tvSubHeading = R.id.tvSubHeading
    const val clMyVideos = R.id.clMyVideos
    const val ivMyVideoLogo = R.id.ivMyVideoLogo
    /**
     * The constant is named in camel case, but the id keeps its underscores: tvCreditsWarning and
     * R.id.tv_credits_warning are the same view id.
     */
    const val tvCreditsWarning = R.id.tv_credits_warning
    const val tv_header = R.id.tv_header
    const val tv_option_header_right = R.id.tv_option_header_right
    const val tv_option_header_below = R.id.tv_option_header_below
    const val rv_filters = R.id.rv_filters
    const val controls_container = R.id.controls_container
    const val tv_fullscreen_state = R.id.tv_fullscreen_state
    const val youtube_player_seekbar = R.id.youtube_player_seekbar
    const val exo_ffwd = R.id.exo_ffwd
    const val exo_rew = R.id.exo_rew
    const val tv_speed = R.id.tv_speed
    const val ll_speed = R.id.ll_speed
    const val play_pause_button = R.id.play_pause_button
    const val ll_fullscreen = R.id.ll_fullscreen
    const val iv_back = R.id.iv_back
    const val pb_buffer = R.id.pb_buffer
    const val menu_container = R.id.menu_container
    const val tv_name = R.id.tv_name
    const val tv_number = R.id.tv_number
    const val iv_photo = R.id.iv_photo
    const val chkSelected = R.id.chkSelected
    const val aboutStudent = R.id.aboutStudent
    /**
     * rvAttachmentList and tvUserHintMessage, on the next line, rename the ids rv_attachment_list
     * and tv_user_hint_message in the same way.
     */
    const val rvAttachmentList = R.id.rv_attachment_list
    const val tvUserHintMessage = R.id.tv_user_hint_message
    const val swipe_refresh_layout = R.id.swipe_refresh_layout
    const val rv_batch_progress = R.id.rv_batch_progress
    const val batches_empty_view = R.id.batches_empty_view
    // Store: video store, course overview, sign-ups, EMI schemes
    const val tv_sub_title = R.id.tv_sub_title
    const val ll_help_videos = R.id.ll_help_videos
    const val ll_help_videos_center = R.id.ll_help_videos_center
    const val ll_no_content = R.id.ll_no_content
    const val ll_no_connection = R.id.ll_no_connection
    const val tv_no_connection_msg = R.id.tv_no_connection_msg
    const val tab_layout_video_store = R.id.tab_layout_video_store
    const val view_pager_video_store = R.id.view_pager_video_store
    const val search_view = R.id.search_view
    const val tv_search = R.id.tv_search
    const val rv_assignment = R.id.rv_assignment
    /**
     * empty_view is a separate id from batches_empty_view above. Likewise, tv_title, tv_sub_title
     * and tv_video_title each name a different view.
     */
    const val empty_view = R.id.empty_view
    const val imageView = R.id.imageView
    const val empty_view_text = R.id.empty_view_text
    const val cb_selection = R.id.cb_selection
    const val tv_answers = R.id.tv_answers
    const val rb_item = R.id.rb_item
    // the offline videos list
    const val iv_thumbnail = R.id.iv_thumbnail
    const val tv_title = R.id.tv_title
    const val tv_viewsremaining = R.id.tv_viewsremaining
    const val tv_desc = R.id.tv_desc
    const val iv_trash = R.id.iv_trash
    const val tv_duration = R.id.tv_duration
    const val tv_exhausted = R.id.tv_exhausted
    const val pb_loading = R.id.pb_loading
    const val pb_last_seek = R.id.pb_last_seek
    const val v_line = R.id.v_line
    // Course overview divider, sign-ups, EMI schemes
    const val ll_container = R.id.ll_container
    const val tv_date = R.id.tv_date
    const val imageViewUser = R.id.imageViewUser
    const val rl_badge = R.id.rl_badge
    const val cb_select = R.id.cb_select
    const val ll_select = R.id.ll_select
    const val iv_dots = R.id.iv_dots
    /**
     * The EMI scheme ids from tvInstallmentName to tvSubventionCharges use camel case in both the
     * constant and the R.id name.
     */
    const val tvInstallmentName = R.id.tvInstallmentName
    const val tvScheme = R.id.tvScheme
    const val tvEffectiveTenure = R.id.tvEffectiveTenure
    const val tvMinPrice = R.id.tvMinPrice
    const val tvMaxPrice = R.id.tvMaxPrice
    const val tvTotalEmi = R.id.tvTotalEmi
    const val tvDownpayment = R.id.tvDownpayment
    const val tvProcessingFee = R.id.tvProcessingFee
    const val tvSubventionCharges = R.id.tvSubventionCharges
}
