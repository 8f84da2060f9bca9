/*
 * Turns a DeeplinkModel, which is a screen name plus loosely typed string parameters, into app
 * navigation. handleDeeplink is the entry point. It records an analytics event and an optional
 * UxCam screen, then either acts in place or falls back to buildIntent and starts whatever intent
 * that returns. It acts in place for screens that open dialogs, toasts, downloads, sharing or help
 * chat, or that depend on the stored role. buildIntent maps every other screen name to an intent,
 * copying parameters into extras and using LoginLandingActivity when a required parameter is
 * missing or the name is unknown. A shared hash set through setHash replaces {hash} placeholders
 * in web URLs, so it must be set before those links are handled.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.data.tracking.ChatLauncher
import app.data.tracking.uxcam.UxCamManager
import app.rx.events.DeeplinkEvent
import app.ui.common.util.dialog.SmallScreenDialog
import app.store.util.isDigits
import app.store.util.isNotEmpty
import app.store.util.isYes
import app.store.util.isYoutubeType
import app.ui.callback.CallbackRequestDialog
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.chat.DbParticipant
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.data.model.videostore.content.ContentTrackingModel
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.classplus.app.ui.base.BottomSheetBaseActivity
import co.classplus.app.ui.common.aboutus.CommonRefreshWebViewActivity
import co.classplus.app.ui.common.aboutus.CommonWebViewActivity
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.classplus.app.ui.common.chatV2.options.CategoryActivity
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.classplus.app.ui.common.counselling.CounsellingActivity
import co.classplus.app.ui.common.creditmanagement.CreditManagementActivity
import co.classplus.app.ui.common.dynamicscreen.DynamicScreenActivity
import co.classplus.app.ui.common.freeLiveWebview.FreeLiveWebViewActivity
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.common.fullscreen.FullScreenActivity
import co.classplus.app.ui.common.game.GameZopWebViewActivity
import co.classplus.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.classplus.app.ui.common.loginV2.LoginBottomSheetActivity
import co.classplus.app.ui.common.loginV2.LoginLandingActivity
import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity
import co.classplus.app.ui.common.offline.download.OfflineDownloadActivity
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.classplus.app.ui.common.pdfview.PdfViewerActivity
import co.classplus.app.ui.common.pickcontact.PickContactActivity
import co.classplus.app.ui.common.settings.SettingsActivity
import co.classplus.app.ui.common.splash.KSplashActivity
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.classplus.app.ui.common.utils.CommonOnlinePayActivity
import co.classplus.app.ui.common.videostore.batchdetail.ContentActivity
import co.classplus.app.ui.common.videostore.batchdetail.FileDownloadWorker
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.common.videostore.categoryListing.CategoryListingActivity
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity
import co.classplus.app.ui.common.videostore.subjectiveTest.UploadAnswerSheetActivity
import co.classplus.app.ui.common.zoom.ZoomWebViewActivity
import co.classplus.app.ui.live.GoLiveActivity
import co.classplus.app.ui.parent.home.ParentHomeActivity
import co.classplus.app.ui.parent.linkstudent.SearchStudentActivity
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.classplus.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import co.classplus.app.ui.student.home.StudentHomeActivity
import co.classplus.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.classplus.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.classplus.app.ui.tutor.composemessage.CreateMessageActivity
import co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.classplus.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.classplus.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.classplus.app.ui.tutor.createbatch.CreateBatchActivity
import co.classplus.app.ui.tutor.enquiry.create.AddEnquiryActivity
import co.classplus.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.classplus.app.ui.tutor.feemanagement.PaymentsActivity
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.classplus.app.ui.tutor.grow.common.MarketingCollateralActivity
import co.classplus.app.ui.tutor.grow.videos.MyVideosActivity
import co.classplus.app.ui.tutor.home.HomeActivity
import co.classplus.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.classplus.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.classplus.app.ui.tutor.referearn.ReferEarnActivity
import co.classplus.app.ui.tutor.signups.SignUpsActivity
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.google.gson.Gson
import io.intercom.android.sdk.Intercom
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar

/**
 * As a singleton object, the tracker and the hash field live for the whole process, so every
 * caller shares the last value passed to setHash.
 */
object DeeplinkRouter  {


    /**
     * Resolved once, when the object is first used, by casting the application's context to the
     * application class, so the application instance must exist before any member of
     * DeeplinkRouter is touched.
     */
    var uxCamSingleton : UxCamManager = (ClassplusApplication.instance.applicationContext as ClassplusApplication).uxCamSingleton
    /**
     * ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than placing a
     * call. Any exception during construction is printed and null is returned; UTIL_PHONE in
     * buildIntent then falls back to LoginLandingActivity.
     */
    fun buildDialIntent(phoneNo: String): Intent? {
        return try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNo")
            intent
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Delegates to ErrorLogger; UTIL_COPY in handleDeeplink shows its toast before calling this.
     */
    fun copyToClipboard(text: String?, context: Context) {
        ErrorLogger.copyToClipboard(context, text)
    }

    /**
     * Decodes the tracking JSON carried in paramFour of the video screens. Null or empty input
     * returns null without calling Gson, and malformed JSON is caught and also yields null.
     * Callers therefore guard with ?.let and keep the defaults of a fresh ContentBaseModel when
     * tracking data is absent or unreadable.
     */
    fun parseContentTracking(json: String?): ContentTrackingModel? {
        if (json.isNotEmpty()) {
            return try {
                Gson().fromJson(json, ContentTrackingModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return null
    }

    /**
     * Builds, but does not start, the intent for a screen name; handleDeeplink starts it, and
     * other callers may start it themselves. Parameters arrive as strings and are converted on the
     * spot, so a numeric parameter that fails toInt throws NumberFormatException out of this
     * method unless the branch catches it. Branches that depend on role read getUserType for the
     * stored value. A few branches also act immediately, by opening a chat through ChatLauncher or
     * starting the on-hold sheet, before the intent is returned.
     */
    fun buildIntent(context: Context, deeplinkModel: DeeplinkModel, userType: Int? = null): Intent? {
        // The five course tab screens (content, students, announcements, live classes, updates)
        // all open OnlineBatchDetailActivity with the course id from paramOne and the name from
        // paramTwo. They differ only in PARAM_TAB, which holds the localized tab title from string
        // resources, so the detail screen must compare against those same strings. For SCREEN_HOME
        // and SCREEN_GROW the later putExtra replaces the earlier one, so the tab name extra holds
        // the screen value itself.
        return when (deeplinkModel.screen) {
            "COURSE_DETAILS" -> Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt()).apply {
                        // Each optional extra is added only when its parameter is non-empty, so
                        // the detail screen sees an absent key rather than an empty string. The
                        // share flag is the result of isYes on paramFour.
                        if (deeplinkModel.paramTwo.isNotEmpty())
                            putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)

                        if (deeplinkModel.paramFour.isNotEmpty())
                            putExtra("PARAM_COURSE_SHOW_SHARE", isYes(deeplinkModel.paramFour))

                        if (deeplinkModel.clickSource.isNotEmpty())
                            putExtra("PARAM_CLICKED_SOURCE", deeplinkModel.clickSource)

                    }

            "SCREEN_CATEGORY_LISTING" -> {
                // A category id is required; without one the user lands on LoginLandingActivity.
                // This branch has no catch, so a non-numeric id throws from toInt.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    deeplinkModel.paramOne?.let {
                        CategoryListingActivity.createIntent(context, it.toInt(), deeplinkModel.clickSource)
                    }
                } else Intent(context, LoginLandingActivity::class.java)
            }

            "SCREEN_STORE_LISTING" -> Intent(context, CourseListingActivity::class.java)
                    .putExtra(CourseListingActivity.PARAM_QUERY_PARAM, deeplinkModel.paramOne)
                    .putExtra(CourseListingActivity.PARAM_TAB_CATEGORY_ID, deeplinkModel.paramTwo)
                    .putExtra(CourseListingActivity.PARAM_TAB_CATEGORY_NAME, deeplinkModel.paramThree)
                    .apply {
                        // Query, category id and category name are always put, even when null. The
                        // coupon name from paramFour, the discount from paramFive and the click
                        // source are added only when present.
                        if (deeplinkModel.paramFour.isNotEmpty())
                            putExtra("PARAM_COUPON_NAME", deeplinkModel.paramFour)

                        if (deeplinkModel.paramFive.isNotEmpty())
                            putExtra("PARAM_COUPON_DISCOUNT", deeplinkModel.paramFive)

                        if (deeplinkModel.clickSource.isNotEmpty())
                            putExtra("PARAM_CLICKED_SOURCE", deeplinkModel.clickSource)
                    }

            "COURSE_LIST" -> Intent(context, CourseListingActivity::class.java)
                    .putExtra("PARAM_TAB_CATEGORY_ID", deeplinkModel.paramOne)

            "COURSE_CONTENT" -> Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra("PARAM_TAB", context.getString(R.string.view_pager_batch_details_content))

            "COURSE_STUDENTS" -> Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra("PARAM_TAB", context.getString(R.string.view_pager_batch_details_students))


            "COURSE_ANNOUNCEMENTS" -> Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra("PARAM_TAB", context.getString(R.string.view_pager_batch_details_announcements))


            "COURSE_LIVE_CLASSES" -> Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra("PARAM_TAB", context.getString(R.string.view_pager_batch_details_live))

            "COURSE_UPDATES" -> Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra("PARAM_TAB", context.getString(R.string.view_pager_batch_details_updates))


            "CONTENT_DETAILS" -> Intent(context, ContentActivity::class.java)
                    .putExtra("PARAM_FOLDER_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramTwo?.toInt())
                    .putExtra("PARAM_AMOUNT", -1)


            "SCREEN_MATERIAL" -> Intent(context, FreeResourcesActivity::class.java)

            "SCREEN_HOME",
            "SCREEN_GROW" -> Intent(context, LoginLandingActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", "SCREEN_HOME")
                    .putExtra("PARAM_TAB_NAME", deeplinkModel.screen)

            "SCREEN_SETTINGS" -> Intent(context, SettingsActivity::class.java)

            "SCREEN_REPORTS" -> Intent(context, LoginLandingActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", "SCREEN_REPORTS")

            "SCREEN_BATCHES" -> Intent(context, LoginLandingActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES")

            "SCREEN_DOUBTS" -> Intent(context, LoginLandingActivity::class.java)

            "SCREEN_BATCH_DETAILS" -> {
                if (deeplinkModel.paramOne.isNullOrEmpty()) {
                    Intent(context, LoginLandingActivity::class.java)
                }
                // The activity depends on the stored user type: type 3 gets BatchDetailsActivity
                // and every other type gets StudentBatchDetailsActivity. Both receive the same
                // batch code, optional tab name and optional third parameter. handleDeeplink has
                // its own copy of this branch, so a change here should be mirrored there.
                if (getUserType(context) == 3)
                    Intent(context, BatchDetailsActivity::class.java).apply {
                        putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)

                        if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                            putExtra("param_open_tab", deeplinkModel.paramTwo)
                        }

                        if (!deeplinkModel.paramThree.isNullOrEmpty()) {
                            putExtra("PARAM_THREE", deeplinkModel.paramThree)
                        }
                    }
                else
                    Intent(context, StudentBatchDetailsActivity::class.java).apply {
                        putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)

                        if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                            putExtra("param_open_tab", deeplinkModel.paramTwo)
                        }

                        if (!deeplinkModel.paramThree.isNullOrEmpty()) {
                            putExtra("PARAM_THREE", deeplinkModel.paramThree)
                        }
                    }
            }

            "SCREEN_BATCHES_ARCHIVE" -> {
                // paramOne is parsed as a number for AllBatchesActivity, with 1 used when it is
                // empty or unparsable. Example: "2" opens with 2, while "two" throws inside the
                // try and the catch opens with 1.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    try {
                        deeplinkModel.paramOne?.let {
                            AllBatchesActivity.createIntent(context, it.toInt())
                        }
                    } catch (e: Exception) {
                        AllBatchesActivity.createIntent(context, 1)
                    }
                } else AllBatchesActivity.createIntent(context, 1)
            }

            "SCREEN_CONTENT" -> if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                // paramOne is the document URL and must be present; the name and description are
                // optional extras.
                Intent(context, PdfViewerActivity::class.java)
                        .apply {
                            putExtra("PARAM_DOC_URL", deeplinkModel.paramOne)
                            if (!TextUtils.isEmpty(deeplinkModel.paramTwo))
                                putExtra("PARAM_DOC_NAME", deeplinkModel.paramTwo)
                            if (!TextUtils.isEmpty(deeplinkModel.paramThree))
                                putExtra("PARAM_DOC_DESCRIPTION", deeplinkModel.paramThree)
                        }
            } else Intent(context, LoginLandingActivity::class.java)

            "SCREEN_PROFILE" -> Intent(context, UserProfileActivity::class.java)

            "USER_PROFILE" -> if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                // The user id stays a string extra, and a tab name is added only when paramTwo is
                // present.
                Intent(context, UserProfileActivity::class.java).apply {
                    putExtra("EXTRA_USER_ID", deeplinkModel.paramOne)
                    if (!TextUtils.isEmpty(deeplinkModel.paramTwo))
                        putExtra("EXTRA_TAB_NAME", deeplinkModel.paramTwo)
                }
            } else Intent(context, LoginLandingActivity::class.java)

            "SCREEN_LINK_STUDENT" -> Intent(context, SearchStudentActivity::class.java)
            "SCREEN_START_CONVERSATION" -> {
                // openChat runs immediately, and the SelectRecipientActivity intent is still
                // returned for the caller to start. extra_type separates this flow from the
                // broadcast and group-chat branches that open the same activity.
                ChatLauncher.run {
                    openChat(context, startConversation(), null)
                }
                Intent(context, SelectRecipientActivity::class.java)
                        .apply {
                            putExtra("extra_type", "start_a_conversation")
                        }

            }
            "SCREEN_START_BROADCAST" -> {
                // Same pattern as the conversation branch: the broadcast chat is opened right
                // away, and the recipient screen is returned with its own extra_type value.
                ChatLauncher.run {
                    openChat(context, broadcast(), null)
                }
                Intent(context, SelectRecipientActivity::class.java)
                        .apply {
                            putExtra("extra_type", "broadcast")
                        }


            }
            "SCREEN_DYNAMIC" -> Intent(context, DynamicScreenActivity::class.java)
                    .apply {
                        // All three parameters and paramSource are passed through unchanged, nulls
                        // included, leaving their meaning to DynamicScreenActivity.
                        putExtra("EXTRA_PARAM_ONE", deeplinkModel.paramOne)
                        putExtra("EXTRA_PARAM_TWO", deeplinkModel.paramTwo)
                        putExtra("EXTRA_PARAM_THREE", deeplinkModel.paramThree)
                        putExtra("EXTRA_PARAM_SOURCE", deeplinkModel.paramSource)
                    }

            "SCREEN_PAYMENTS" -> Intent(context, PaymentsActivity::class.java)
                    .putExtra("EXTRA_TAB_NAME", deeplinkModel.paramOne)

            "SCREEN_BATCH_RESOURCES" -> Intent(context, LoginLandingActivity::class.java)

            "SCREEN_ENQUIRY" -> Intent(context, EnquiriesActivity::class.java).apply {
                // Without an enquiry id the enquiries screen still opens, just without a
                // preselected entry.
                if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    putExtra("PARAM_ENQUIRY_ID", deeplinkModel.paramOne)
                }
            }

            "SCREEN_CREDIT" -> Intent(context, CreditManagementActivity::class.java)
            "SCREEN_APP_DOWNLOADS" -> Intent(context, SignUpsActivity::class.java)

            "JW_PLAYER_VIDEOS",
            "JW_PLAYER_VIDEOS_POTRAIT" -> {
                when {
                    // A URL in paramOne is required. When paramFour holds tracking JSON, its ids,
                    // type, playback limits, last seek position, name and host override the fresh
                    // model. The final argument 2 to createIntent is the same in all three video
                    // branches.
                    !TextUtils.isEmpty(deeplinkModel.paramOne) -> {
                        val contentBaseModel = ContentBaseModel()
                        contentBaseModel.url = deeplinkModel.paramOne
                        parseContentTracking(deeplinkModel.paramFour)?.let {
                            contentBaseModel.id = it.contentId
                            contentBaseModel.courseId = it.sourceId
                            contentBaseModel.type = it.contentType
                            contentBaseModel.videoDurationAvailable = it.videoDurationAvailable
                            contentBaseModel.videoMaxCount = it.videoMaxCount
                            contentBaseModel.videoMaxDuration = it.videoMaxDuration
                            contentBaseModel.lastSeek = it.lastSeek
                            contentBaseModel.name = it.name
                            contentBaseModel.host = it.host
                            // The sampling fields are copied only when the JSON carries them, so
                            // an absent value keeps the model's default instead of being
                            // overwritten with null.
                            it.isSamplingEnabled?.let { samplingEnabled -> contentBaseModel.samplingEnabled = samplingEnabled }
                            it.samplingDuration?.let { samplingDuration -> contentBaseModel.samplingDuration = samplingDuration }
                            contentBaseModel.videoCountAvailable = it.videoCountAvailable
                            // sourceType arrives as a string and goes through toInt before
                            // toSourceType, so a non-numeric value throws here.
                            it.sourceType?.let { sourceType -> contentBaseModel.sourceType = sourceType.toInt().toSourceType() }
                        }
                        OnlineExoPlayerActivity.createIntent(context, contentBaseModel, 2)
                    }
                    else -> Intent(context, LoginLandingActivity::class.java)
                }
            }

            "EXO_PLAYER_VIDEOS" -> {
                // There is no URL check in this branch: an empty or null paramOne still builds a
                // player intent, with a null URL. The tracking copy here leaves out the sampling
                // fields.
                val contentBaseModel = ContentBaseModel()
                contentBaseModel.url = deeplinkModel.paramOne
                parseContentTracking(deeplinkModel.paramFour)?.let {
                    contentBaseModel.id = it.contentId
                    contentBaseModel.courseId = it.sourceId
                    contentBaseModel.type = it.contentType
                    contentBaseModel.videoDurationAvailable = it.videoDurationAvailable
                    contentBaseModel.videoMaxCount = it.videoMaxCount
                    contentBaseModel.videoMaxDuration = it.videoMaxDuration
                    contentBaseModel.lastSeek = it.lastSeek
                    contentBaseModel.videoCountAvailable = it.videoCountAvailable
                    contentBaseModel.name = it.name
                    contentBaseModel.host = it.host
                    it.sourceType?.let { sourceType -> contentBaseModel.sourceType = sourceType.toInt().toSourceType() }
                }
                // showAutoPlayDialog is true only when paramTwo is "1"; null, "0" or any other
                // value turns it off. openHelpVideo reaches this branch.
                OnlineExoPlayerActivity.createIntent(context, contentBaseModel, 2,
                        showAutoPlayDialog = deeplinkModel.paramTwo.equals("1", ignoreCase = true))
            }

            "BASIC_EXO_PLAYER_VIDEOS" -> {
                when {
                    // The display name comes from paramTwo here rather than from the tracking
                    // JSON, and sampling is taken from paramThree below instead of the JSON.
                    !TextUtils.isEmpty(deeplinkModel.paramOne) -> {
                        val contentBaseModel = ContentBaseModel()
                        contentBaseModel.url = deeplinkModel.paramOne
                        deeplinkModel.paramTwo?.let {
                            contentBaseModel.name = it
                        }
                        parseContentTracking(deeplinkModel.paramFour)?.let {
                            contentBaseModel.id = it.contentId
                            contentBaseModel.courseId = it.sourceId
                            contentBaseModel.type = it.contentType
                            contentBaseModel.videoDurationAvailable = it.videoDurationAvailable
                            contentBaseModel.videoMaxCount = it.videoMaxCount
                            contentBaseModel.videoMaxDuration = it.videoMaxDuration
                            contentBaseModel.lastSeek = it.lastSeek
                            contentBaseModel.videoCountAvailable = it.videoCountAvailable
                            contentBaseModel.host = it.host
                            it.sourceType?.let { sourceType -> contentBaseModel.sourceType = sourceType.toInt().toSourceType() }
                        }
                        OnlineExoPlayerActivity.createIntent(context, contentBaseModel, 2,
                                showAutoPlayDialog = false).apply {

                            // A positive sampling duration limits playback to a preview
                            deeplinkModel.paramThree?.let { samplingDurationString ->
                                val samplingDuration = samplingDurationString.toLongOrNull() ?: 0L
                                // Example: paramThree "30" gives 30, and both extras are added.
                                // "abc" fails toLongOrNull and becomes 0, and "-5" is not
                                // positive, so neither adds the sampling extras.
                                if (samplingDuration > 0) {
                                    putExtra("PARAM_SAMPLING_DURATION", samplingDuration)
                                    putExtra("PARAM_SAMPLING_ENABLED", true)
                                }
                            }
                        }

                    }
                    else -> Intent(context, LoginLandingActivity::class.java)
                }
            }

            "SCREEN_OFFLINE_DOWNLOAD" -> Intent(context, OfflineDownloadActivity::class.java)


            "SCREEN_MARKETING_COLLATERAL" -> Intent(context, MarketingCollateralActivity::class.java)
                    .apply {
                        // Both values go through as strings, null included.
                        putExtra("PARAM_SCREEN_POSITION", deeplinkModel.paramOne)
                        putExtra("PARAM_CATEGORY_INFO", deeplinkModel.paramTwo)
                    }

            "SCREEN_MY_VIDEOS_COLLATERAL" -> Intent(context, MyVideosActivity::class.java)

            "CREATE_PAYMENT" -> Intent(context, FeeRecordActivity::class.java)

            "CREATE_ENQUIRY" -> Intent(context, AddEnquiryActivity::class.java)
            "CHAT_DETAILS" -> {
                Intent(context, ChatWindowActivity::class.java).apply {

                    // Only parameters that are present become extras. The user id from paramTwo
                    // goes through toInt and throws on a non-numeric value, while paramSource is
                    // passed as a string.
                    if (deeplinkModel.paramFour.isNotEmpty()) // For conversation ID
                        putExtra("PARAM_CONVERSATION_ID", deeplinkModel.paramFour)

                    if (deeplinkModel.paramTwo.isNotEmpty()) { // For user ID
                        putExtra("PARAM_USER_ID", deeplinkModel.paramTwo?.toInt())
                    }

                    if (deeplinkModel.paramThree.isNotEmpty()) {
                        putExtra("PARAM_DEFAULT_TEXT", deeplinkModel.paramThree)
                    }

                    if (deeplinkModel.paramSource.isNotEmpty()) {
                        putExtra("PARAM_IS_FROM_ON_APP_LINK", deeplinkModel.paramSource)
                    }
                }
            }

            "CHAT_DETAILS_CREATE" -> run {
                // intent stays null unless paramOne splits on commas into exactly four parts, and
                // only then is the fallback below skipped. Example: "42,Tutor,SRC,7" gives a
                // participant with id 42 and name Tutor and a source of SRC. "42,Tutor" has two
                // parts and falls back to LoginLandingActivity, as does a name that itself
                // contains a comma.
                var intent: Intent? = null
                deeplinkModel.paramOne?.let {
                    if (it.length > 0 && it.contains(",")) { // Contains ","
                        it.split(",").let { paramList ->
                            // Expected: user id, name, conversation source, reference id
                            if (paramList.size == 4) {
                                // The first part must parse as an Int, or toInt throws out of
                                // buildIntent. The conversation source id extra comes from
                                // paramFour.
                                val participant = DbParticipant().also { participant ->
                                    participant.userId = paramList[0].toInt()
                                    participant.name = paramList[1]
                                }

                                val source = paramList[2]

                                intent = Intent(context, ChatWindowActivity::class.java)
                                        .putExtra("Participant_Parcel", participant)
                                        .putExtra("CONVERSATION_SOURCE", source)
                                        .putExtra("CONVERSATION_SOURCE_ID", deeplinkModel.paramFour)
                                        .putExtra("PARAM_USER_ID", deeplinkModel.paramTwo?.toInt())
                                        .putExtra("PARAM_DEFAULT_TEXT", deeplinkModel.paramThree)
                            }
                        }
                    }
                }

                // run makes this elvis the branch's value, so a failed parse opens
                // LoginLandingActivity instead of returning null.
                intent ?: Intent(context, LoginLandingActivity::class.java)
            }

            "CHAT_BROADCAST" -> {
                // paramOne is a comma-separated list of user ids. Each entry that is non-empty and
                // passes isDigits is kept both as an Int and as a ChatUser with that itemId, and
                // count tracks how many were kept. Example: "12,,7" splits into "12", "" and "7";
                // the empty entry is skipped, which gives ids [12, 7] and a count of 2. A null
                // paramOne leaves both lists empty and the count 0, and the activity still opens.
                Intent(context, CreateBroadcastActivity::class.java)
                        .apply {
                            val paramList = ArrayList<Int>()
                            val selectedIds = deeplinkModel.paramOne?.split(",")

                            var count = 0

                            val userList = ArrayList<ChatUser>()

                            selectedIds?.let {

                                if (selectedIds.isNotEmpty()) {
                                    for (value in selectedIds) {
                                        if (!value.isNullOrEmpty() && isDigits(value)) {
                                            paramList.add(value.toInt())
                                            count++

                                            ChatUser().run {
                                                itemId = value
                                                userList.add(this)
                                            }

                                        }
                                    }
                                }
                            }

                            putExtra("PARAM_SELECTED_LIST", userList)
                            putExtra("PARAM_USER_IDS", paramList)
                            putExtra("PARAM_SELECTED_COUNT", count)
                            putExtra("PARAM_OPEN_DEEPLINK", "CHAT_BROADCAST")

                            // The prefilled message is optional and is added only when paramTwo is
                            // non-empty.
                            if (deeplinkModel.paramTwo.isNotEmpty()) { // Params for message
                                putExtra("extra_message", deeplinkModel.paramTwo)
                            }
                        }
            }

            "AGORA_LIVE" -> if (deeplinkModel.paramFour.isNotEmpty()) {
                // The fourth argument is paramFour when present and paramThree otherwise. The last
                // flag is true when the stored user type equals the tutor role value.
                GoLiveActivity.createIntent(context, deeplinkModel.paramOne?.toInt(),
                        true, deeplinkModel.paramFour, getUserType(context) == AppConstants.ROLE_TYPE.TUTOR.value)
            } else {
                GoLiveActivity.createIntent(context, deeplinkModel.paramOne?.toInt(),
                        true, deeplinkModel.paramThree, getUserType(context) == AppConstants.ROLE_TYPE.TUTOR.value)
            }

            "ZOOM_LIVE" -> {
                when {
                    !TextUtils.isEmpty(deeplinkModel.paramOne) -> {
                        // When paramOne contains {hash} and a hash has been set, the placeholder
                        // is replaced and written back into deeplinkModel.paramOne, so the
                        // caller's model carries the substituted URL afterwards. With no hash set,
                        // the literal {hash} stays in the URL.
                        if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hash)) {
                            deeplinkModel.paramOne = deeplinkModel.paramOne?.replace("{hash}", hash, false)
                        }
                        Intent(context, ZoomWebViewActivity::class.java).putExtra("PARAM_ZOOM_URL", deeplinkModel.paramOne)
                    }
                    else -> Intent(context, LoginLandingActivity::class.java)
                }
            }

            "AGORA_NEW" -> AgoraLiveClassesActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo,
                    true, deeplinkModel.paramThree, 1, context.javaClass.name)

            "AGORA_NEW_SCHEDULED" -> AgoraLiveClassesActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo,
                    true, deeplinkModel.paramThree, 0, context.javaClass.name)

            "OPEN_VIDU_LIVE" -> LiveSessionActivity.createIntent(context, getUserType(context) == 3, deeplinkModel.paramOne.toString(), true, deeplinkModel.paramFour, context.javaClass.name)
            "OPEN_VIDU_NEW" -> AgoraLiveClassesActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo,
                    false, deeplinkModel.paramThree, 1, context.javaClass.name)

            "OPEN_VIDU_NEW_SCHEDULED" -> AgoraLiveClassesActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo,
                    false, deeplinkModel.paramThree, 0, context.javaClass.name)

            "MAKE_ANNOUNCEMENT" -> {
                // Opens the announcement chat and still returns a CreateMessageActivity intent
                // with paramOne as the message type. paramTwo is added only when non-empty.
                ChatLauncher.run {
                    openChat(context, announcement(), null)
                }
                if (!TextUtils.isEmpty(deeplinkModel.paramTwo))
                    Intent(context, CreateMessageActivity::class.java)
                            .putExtra("param_message_type", deeplinkModel.paramOne)
                            .putExtra("PARAM_TWO", deeplinkModel.paramTwo)
                else
                    Intent(context, CreateMessageActivity::class.java)
                            .putExtra("param_message_type", deeplinkModel.paramOne)
            }

            "CREATE_NOTIFICATIONS" -> {
                // Title, detail text and banner URL are each optional, so the form opens with only
                // the fields that were supplied.
                Intent(context, CreateNotificationsActivity::class.java).apply {
                    if (deeplinkModel.paramOne.isNotEmpty()) {
                        putExtra("PARAM_NOTIFICATION_TITLE_TEXT", deeplinkModel.paramOne)
                    }
                    if (deeplinkModel.paramTwo.isNotEmpty()) {
                        putExtra("PARAM_NOTIFICATION_DETAIL_TEXT", deeplinkModel.paramTwo)
                    }
                    if (deeplinkModel.paramThree.isNotEmpty()) {
                        putExtra("PARAM_NOTIFICATION_BANNER_IMAGE_URL", deeplinkModel.paramThree)
                    }
                }
            }
            "SCREEN_LIVE_STREAM_RECHARGE" -> {
                // The live flag is what separates this screen from SCREEN_RECHARGE, which opens
                // the same activity without it.
                Intent(context, SmsRechargeActivity::class.java).apply {
                    putExtra("live", true)
                }
            }

            "SCREEN_CREATE_GROUP_CHAT" -> {
                ChatLauncher.run {
                    // The chat opened depends on the stored role: the tutor role value gets the
                    // tutor group chat, and every other value gets the student one. The same
                    // recipient screen is returned either way.
                    if (getUserType(context) == AppConstants.ROLE_TYPE.TUTOR.value) {
                        openChat(context, tutorGroupChat(), null)
                    } else {
                        openChat(context, studentGroupChat(), null)
                    }


                }

                Intent(context, SelectRecipientActivity::class.java)
                        .apply {
                            putExtra("extra_type", "start_group_chat")
                        }
            }

            "SCREEN_STUDENT_GROUPS" -> {
                // Opens the student groups chat and also returns the StudentGroupsActivity intent.
                ChatLauncher.run {
                    openChat(context, studentGroups(), null)
                }
                Intent(context, StudentGroupsActivity::class.java)
            }

            "SCREEN_STORE" -> Intent(context, LoginLandingActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", "SCREEN_STORE")
                    .putExtra("PARAM_TAB_ID", deeplinkModel.paramOne ?: "")


            "SCREEN_CHAMPIONS" -> Intent(context, CounsellingActivity::class.java)

            "SCREEN_REFER" -> Intent(context, ReferEarnActivity::class.java)
            "UTIL_APP_LAUNCH" -> Intent(context, KSplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            "UTIL_BROWSER",
            "UTIL_APP_LINK" -> {
                // An external ACTION_VIEW intent for the URL in paramOne. When paramTwo names an
                // installed package, the intent is pinned to it; otherwise the system picks the
                // handler.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    // Substitute the stored session hash into the link
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hash)) {
                        deeplinkModel.paramOne = deeplinkModel.paramOne!!.replace("{hash}", hash, false)
                    }

                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(deeplinkModel.paramOne)
                        if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                            // When the package is not installed, the intent is left unpinned, so
                            // the link still opens in whatever app handles it.
                            val isPackageInstalled = ErrorLogger.isPackageInstalled(deeplinkModel.paramTwo, context.packageManager)

                            if (isPackageInstalled)
                                setPackage(deeplinkModel.paramTwo)
                        }
                        // This runs while the intent is still being built, so the on-hold sheet,
                        // when requested through paramThree, is started before the caller starts
                        // this view intent.
                        showOnHoldSheet(context, deeplinkModel)
                    }
                } else Intent(context, LoginLandingActivity::class.java)
            }

            "UTIL_PHONE" -> {
                // Falls back to LoginLandingActivity when paramOne is empty, when buildDialIntent
                // returned null, or when no installed app resolves ACTION_DIAL.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne))
                    buildDialIntent(deeplinkModel.paramOne!!).let {
                        if (it?.resolveActivity(context.packageManager) == null) {
                            Intent(context, LoginLandingActivity::class.java)
                        } else it
                    }
                else Intent(context, LoginLandingActivity::class.java)
            }
            "UTIL_CONTACTS" -> Intent(context, PickContactActivity::class.java)

            "UTIL_PAYMENTS" -> {
                // Both the amount and the payment data are required; the id label is always
                // "orderId".
                if (deeplinkModel.paramOne.isNotEmpty() && deeplinkModel.paramTwo.isNotEmpty())
                    Intent(context, CommonOnlinePayActivity::class.java).apply {
                        putExtra("PARAM_AMOUNT", deeplinkModel.paramOne)
                        putExtra("PARAM_ID_LABEL", "orderId")
                        putExtra("PARAM_UTIL_PAYMENT_DATA", deeplinkModel.paramTwo)
                    }
                else Intent(context, LoginLandingActivity::class.java)

            }

            "UTIL_STORE" -> {
                // A null paramOne produces an empty id in the store URI.
                val url = "market://details?id=${deeplinkModel.paramOne ?: ""}"

                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                }
            }

            "UTIL_FULL_SCREEN" -> Intent(context, FullScreenActivity::class.java).apply {
                // The whole model is serialized to JSON with Gson, so FullScreenActivity can
                // rebuild every field, not only paramOne.
                putExtra(FullScreenActivity.PARAM_DEEP_LINK, Gson().toJson(deeplinkModel))
            }

            "UTIL_BOTTOMSHEET" -> if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                // paramOne must be present, but the whole model is passed as the extra so the
                // sheet can read any field.
                Intent(context, BottomSheetBaseActivity::class.java).apply {
                    putExtra("DEEPLINK_MODEL", deeplinkModel)
                }
            } else Intent(context, LoginLandingActivity::class.java)

            "UTIL_WEBVIEW" -> {
                // After the {hash} substitution, paramTwo and paramThree are passed as numbers. A
                // missing or non-numeric value becomes null instead of throwing.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hash)) {
                        deeplinkModel.paramOne = deeplinkModel.paramOne?.replace("{hash}", hash, false)
                    }

                    Intent(context, CommonWebViewActivity::class.java)
                            .putExtra("PARAM_URL", deeplinkModel.paramOne)
                            .putExtra("PARAM_ENABLE_SECURE", deeplinkModel.paramTwo?.toIntOrNull())
                            .putExtra("PARAM_FULL_SCREEN_WEBVIEW", deeplinkModel.paramThree?.toIntOrNull())
                } else Intent(context, LoginLandingActivity::class.java)

            }

            "UTIL_WEBVIEW_V2" ->
                if (deeplinkModel.paramOne != null && !TextUtils.isEmpty(deeplinkModel.paramOne)) FreeLiveWebViewActivity.createIntent(context, deeplinkModel.paramOne!!, if (getUserType(context) == 3) true else false)
                else Intent(context, LoginLandingActivity::class.java)

            "UTIL_WHATSAPP" -> {
                // Builds a WhatsApp send URL with the phone number from paramTwo and the text from
                // paramOne, URL-encoded as UTF-8. Example: text "hi there" and phone "123" give
                // phone=123&text=hi+there, because URLEncoder encodes spaces as +. handleDeeplink
                // handles UTIL_WHATSAPP itself, so this branch runs only when buildIntent is
                // called directly.
                val content = deeplinkModel.paramOne ?: ""

                val whatsappUrl = ("https://api.whatsapp.com/send?"
                        + "phone=" + (deeplinkModel.paramTwo ?: "") + "&"
                        + "text=" + URLEncoder.encode(content, "UTF-8"));

                Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(whatsappUrl) }
            }

            "UTIL_TEST" -> {
                // The substitution works on a local copy, so unlike the web-view branches the
                // model's paramOne is left unchanged. A null paramOne becomes an empty URL.
                var item = deeplinkModel.paramOne ?: ""
                if (item.indexOf("{hash}") > -1 && hash.length > 0) {
                    item = item.replace("{hash}", hash, false)
                }

                Intent(context, CMSWebviewActivity::class.java)
                        .putExtra("PARAM_CMS_URL", item)
            }

            "SCREEN_RECHARGE" -> Intent(context, SmsRechargeActivity::class.java)

            "UTIL_LOGIN_REGISTRATION" -> Intent(context, LoginBottomSheetActivity::class.java).apply {
                // The login sheet receives the whole model, which keeps every parameter available
                // to it.
                putExtra("DEEPLINK_MODEL", deeplinkModel)
            }

            "UTIL_SURVEY_MONKEY" -> Intent(context, LoginLandingActivity::class.java).apply {
                // A null survey hash is sent as an empty string, so the extra is always present.
                putExtra(LoginLandingActivity.PARAM_SV_SURVEY_HASH, deeplinkModel.paramOne ?: "")

            }

            "UTIL_GAME_WEBVIEW" -> {
                // Without a game URL the user lands on LoginLandingActivity.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) Intent(context, GameZopWebViewActivity::class.java).apply {
                    putExtra("EXT_GAME_URL", deeplinkModel.paramOne)
                }
                else Intent(context, LoginLandingActivity::class.java)
            }

            "UTIL_UPLOAD_ATTACHMENTS" -> Intent(context, UploadAnswerSheetActivity::class.java)
                    .putExtra("TEST_DETAILS", deeplinkModel.paramOne)
                    .putExtra("FILES_COUNT", deeplinkModel.paramTwo)

            "UTIL_REFRESH_WEBVIEW" -> {
                // Same {hash} rule as UTIL_WEBVIEW, but only the secure flag is passed, and it
                // becomes null when not numeric.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hash)) {
                        deeplinkModel.paramOne = deeplinkModel.paramOne?.replace("{hash}", hash, false)
                    }

                    Intent(context, CommonRefreshWebViewActivity::class.java)
                            .putExtra("PARAM_URL", deeplinkModel.paramOne)
                            .putExtra("PARAM_ENABLE_SECURE", deeplinkModel.paramTwo?.toIntOrNull())
                } else Intent(context, LoginLandingActivity::class.java)

            }

            "PEER_CHALLENGE" -> {
                // paramOne is the URL, after {hash} substitution, and paramTwo is the screen
                // title.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hash)) {
                        deeplinkModel.paramOne = deeplinkModel.paramOne?.replace("{hash}", hash, false)
                    }
                    Intent(context, PeerChallengeWebViewActivity::class.java)
                            .putExtra("PARAM_TITLE", deeplinkModel.paramTwo)
                            .putExtra("PARAM_URL", deeplinkModel.paramOne)
                } else Intent(context, LoginLandingActivity::class.java)

            }

            "SCREEN_CHATS" -> Intent(context, LoginLandingActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", "SCREEN_CHATS")

            "SCREEN_CATEGORY" -> Intent(context, CategoryActivity::class.java)

            "COUPON_LIST" -> Intent(context, CouponListing::class.java)
            "COUPON_OVERVIEW" -> {
                // The coupon code is read from paramTwo, and this branch needs only that
                // parameter.
                if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                    Intent(context, CouponDetails::class.java).apply {
                        putExtra("PARAM_COUPON_CODE", deeplinkModel.paramTwo)
                    }
                } else Intent(context, LoginLandingActivity::class.java)

            }

            "COUPON_CREATE" -> Intent(context, CouponCreateDiscountType::class.java)

            "ASSIGNMENT_STATUS" -> if (!TextUtils.isEmpty(deeplinkModel.paramOne) && !TextUtils.isEmpty(deeplinkModel.paramTwo)
                    && !TextUtils.isEmpty(deeplinkModel.paramThree)) {
                // All three parameters must be non-empty, even though the non-tutor path uses only
                // the first two. The tutor role value gets StudentHwActivity with homework, batch
                // and student-homework ids, and other roles get StudentHomeworkDetailActivity.
                // Each id goes through toInt and throws when not numeric.
                if (getUserType(context) == AppConstants.ROLE_TYPE.TUTOR.value)
                    Intent(context, StudentHwActivity::class.java).apply {
                        putExtra("PARAM_HW_ID", deeplinkModel.paramOne?.toInt())
                        putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                        putExtra("PARAM_STUDENT_HW_ID", deeplinkModel.paramThree?.toInt())
                    }
                else
                    Intent(context, StudentHomeworkDetailActivity::class.java).apply {
                        putExtra("PARAM_HOMEWORK_ID", deeplinkModel.paramOne?.toInt())
                        putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                    }
            } else Intent(context, LoginLandingActivity::class.java)

            "ASSIGNMENT_DETAILS" -> if (!TextUtils.isEmpty(deeplinkModel.paramOne) && !TextUtils.isEmpty(deeplinkModel.paramTwo)
                    && !TextUtils.isEmpty(deeplinkModel.paramThree)) {
                // The first two ids are converted to Int, while the third parameter is passed as a
                // batch code string.
                Intent(context, HomeworkDetailActivity::class.java).apply {
                    putExtra("PARAM_HOMEWORK_ID", deeplinkModel.paramOne?.toInt())
                    putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                    putExtra("PARAM_BATCH_CODE", deeplinkModel.paramThree)
                }
            } else Intent(context, LoginLandingActivity::class.java)


            else -> Intent(context, LoginLandingActivity::class.java)

        }?.apply {
            // Bring an existing instance to the front instead of stacking a new one
            if (isYes(deeplinkModel.paramClearHistory)) {
                // This runs after the when, so it covers every non-null intent, including ones
                // from createIntent helpers and external view intents. CLEAR_TOP finishes the
                // activities above an existing instance, and SINGLE_TOP hands the intent to that
                // instance through onNewIntent instead of creating a new one.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }

    /**
     * Reads the premium type directly from a private SharedPreferences file by key, unlike the two
     * getters below, which go through the data manager. Returns null when nothing was stored, and
     * CREATE_BATCH then does nothing.
     */
    fun getTutorPremiumType(context: Context): String? {
        return context.getSharedPreferences("classplus_pref", Context.MODE_PRIVATE).getString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", null)
    }

    /**
     * CREATE_BATCH treats a status of 1 as allowing batch creation.
     */
    fun getTutorPremiumStatus(context: Context): Int {
        return (context.applicationContext as ClassplusApplication).appComponent.dataManager().premiumStatus
    }


    /**
     * The role source for both routing methods. Some branches compare it with the tutor role value
     * and others with the literal 3.
     */
    fun getUserType(context: Context): Int {
        return (context.applicationContext as ClassplusApplication).appComponent.dataManager().userType
    }

    /**
     * Picks one FAQ tag by role and records click analytics; a tutor click is recorded through two
     * different AppConstants helpers. A null or unmatched userType adds no tag and records
     * nothing, and the FAQ screen is still shown. The contact-us entry points are hidden on the
     * app bar, the FAQ screens and the not-helpful prompt.
     */
    fun showFaq(context: Context, userType: Int?) {
        val tagList = ArrayList<String>()

        when {
            AppConstants.ROLE_TYPE.TUTOR.value == userType -> {
                tagList.add("faqandroid")
                AppConstants.trackTutorFaq("FAQ tutor click")
                AppConstants.trackFaqClick(context, "FAQ tutor click")
            }

            AppConstants.ROLE_TYPE.STUDENT.value == userType -> {
                tagList.add("faqandroidstudent")
                AppConstants.trackFaqClick(context, "FAQ student/parent click")
            }

            AppConstants.ROLE_TYPE.PARENT.value == userType -> {
                tagList.add("faqandroidparent")
                AppConstants.trackFaqClick(context, "FAQ student/parent click")

            }
        }


        val faqOptions = FaqOptions()
                .showContactUsOnAppBar(false)
                .showContactUsOnFaqScreens(false)
                .showContactUsOnFaqNotHelpful(false)
                .filterByTags(tagList, "FAQ", FaqOptions.FilterType.CATEGORY)
        Freshchat.showFAQs(context, faqOptions)
    }

    /**
     * Wraps a help video as an EXO_PLAYER_VIDEOS link and sends it through handleDeeplink. That
     * way it is tracked like any other link and reaches buildIntent through the default branch.
     * paramTwo comes from AppConstants.STATUS.NO and feeds the "1" comparison that decides the
     * autoplay dialog.
     */
    fun openHelpVideo(context: Context, videData: HelpVideoData) {
        val deeplinkModel = DeeplinkModel().apply {
            screen = "EXO_PLAYER_VIDEOS"
            paramOne = videData.url
            paramTwo = AppConstants.STATUS.NO.toString()
        }

        handleDeeplink(context, deeplinkModel)
    }


    /**
     * The when compares userType with the tutor role value. Tutors get Intercom: the composer
     * prefilled with paramTwo when present, and the full messenger otherwise. Everyone else,
     * including a null userType, gets Freshchat conversations filtered to the support tag and
     * labelled with the app name.
     */
    fun openHelpConversations(context: Context, deeplinkModel: DeeplinkModel, userType: Int?) {
        when (AppConstants.ROLE_TYPE.TUTOR.value) {
            userType -> {
                AppConstants.trackClick(context, "H&S Side Menu Click")
                if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                    Intercom.client().displayMessageComposer(deeplinkModel.paramTwo);
                } else Intercom.client().displayMessenger()
            }
            else -> {
                val tags = ArrayList<String>().apply {
                    add("support")
                }

                val conversationOptions = ConversationOptions()
                        .filterByTags(tags, context.getString(R.string.app_name));
                Freshchat.showConversations(context, conversationOptions)

            }
        }
    }

    /**
     * Same split as openHelpConversations, except that no click is tracked and a tutor without
     * paramTwo gets an empty message composer rather than the messenger.
     */
    fun openHelpMessenger(context: Context, deeplinkModel: DeeplinkModel, userType: Int?) {
        when (AppConstants.ROLE_TYPE.TUTOR.value) {
            userType -> {
                if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                    Intercom.client().displayMessageComposer(deeplinkModel.paramTwo);
                } else Intercom.client().displayMessageComposer("");
            }
            else -> {
                val tags = ArrayList<String>().apply {
                    add("support")
                }

                val conversationOptions = ConversationOptions()
                        .filterByTags(tags, context.getString(R.string.app_name));
                Freshchat.showConversations(context, conversationOptions)

            }
        }
    }

    /**
     * Replaces the literal {hash} in URLs in the ZOOM_LIVE, UTIL_BROWSER, UTIL_APP_LINK,
     * UTIL_WEBVIEW, UTIL_REFRESH_WEBVIEW, PEER_CHALLENGE and UTIL_TEST branches. While it is
     * empty, those URLs keep the placeholder text.
     */
    private var hash: String = ""
    /**
     * Replaces the shared value; every link handled afterwards uses whatever was set last.
     */
    fun setHash(hash: String) {
        this.hash = hash
    }

    /**
     * A null or blank screen does nothing at all, not even tracking. Otherwise the link is
     * tracked, the screens listed here are handled in place, and any other name goes to
     * buildIntent and is started. Several branches use ?: return, which ends the whole method when
     * a needed parameter is null.
     */
    fun handleDeeplink(context: Context, deeplinkModel: DeeplinkModel, userType: Int? = null) {
        if (deeplinkModel.screen.isNullOrBlank().not()) {
            (context.applicationContext as ClassplusApplication).analytics().track(DeeplinkEvent(deeplinkModel))

            // Screen tracking in UxCam happens only when the link names a screen for it.
            deeplinkModel.paramUxcam?.let {
                uxCamSingleton.trackScreen(it, null)
            }

            // This shadows the userType argument with the stored role, so the FAQ and help
            // branches below always follow the data manager.
            val userType = getUserType(context)
            when (deeplinkModel.screen) {
                "UTIL_SHARE_IMAGE_BASE64" -> {
                    // A null paramOne ends the call, and a bitmap that fails to decode is skipped
                    // without saving anything.
                    val imageBase64 = deeplinkModel.paramOne ?: return
                    val imageUtils = ImageUtils
                    val bitmap = imageUtils.decodeBase64(imageBase64)
                    if (bitmap != null) {
                        imageUtils.saveImage(bitmap, context)
                    }
                }

                "AGORA_SCHEDULED" -> {
                    // paramOne is compared with the current time in milliseconds. While the start
                    // lies in the future, only the paramThree message is shown; once it is
                    // reached, or when paramOne is null and so counts as 0, GoLiveActivity starts
                    // for the id in paramTwo. Example: a start 5000 ms after now gives a positive
                    // difference and only the toast. Parse failures are logged by the catch and
                    // start nothing.
                    try {
                        val epochTime = Calendar.getInstance().timeInMillis
                        val startTimeTime = deeplinkModel.paramOne?.toLong() ?: 0L
                        // Not started yet: only show the message
                        if (startTimeTime - epochTime > 0) {
                            Toast.makeText(context, deeplinkModel.paramThree, Toast.LENGTH_SHORT).show()
                        } else {
                            // A missing paramFive is read as "0" before isYes decides the reminder
                            // flag.
                            val reminderFlag = isYes(deeplinkModel.paramFive ?: "0")
                            context.startActivity(GoLiveActivity.createIntent(context,
                                    deeplinkModel.paramTwo?.toInt(),
                                    true, null, getUserType(context) == 3, reminderFlag))
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                    }
                }

                "SCREEN_BATCH_DETAILS" -> {
                    // Returns without starting anything when the batch code is missing; otherwise
                    // it builds the same intents as the buildIntent branch of this name.
                    if (deeplinkModel.paramOne.isNullOrEmpty()) return
                    if (getUserType(context) == 3) {
                        val intent = Intent(context, BatchDetailsActivity::class.java).apply {
                            putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)

                            if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                                putExtra("param_open_tab", deeplinkModel.paramTwo)
                            }

                            if (!deeplinkModel.paramThree.isNullOrEmpty()) {
                                putExtra("PARAM_THREE", deeplinkModel.paramThree)
                            }
                        }
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, StudentBatchDetailsActivity::class.java).apply {
                            putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)

                            if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                                putExtra("param_open_tab", deeplinkModel.paramTwo)
                            }

                            if (!deeplinkModel.paramThree.isNullOrEmpty()) {
                                putExtra("PARAM_THREE", deeplinkModel.paramThree)
                            }
                        }
                        context.startActivity(intent)
                    }
                }

                "UTIL_EMAIL" -> {
                    // Nothing happens without an address in paramOne.
                    if (!TextUtils.isEmpty(deeplinkModel.paramOne))
                        ErrorLogger.sendEmail(context, deeplinkModel.paramOne)
                }

                "UTIL_SHARE" -> {
                    // The elvis return ends handling when there is no text to share.
                    Utility.getInstance().shareText(context, deeplinkModel.paramOne ?: return)
                }

                "UTIL_VIDEO" -> {
                    // YouTube types from paramTwo go to the YouTube player; the HTML variant is
                    // flagged when paramTwo equals the YOUTUBE_HTML type, and the autoplay dialog
                    // is on when paramThree equals the YES value. All other types use
                    // PlayVideoActivity with both of those off. The sourceId from the paramFour
                    // tracking JSON becomes the session id, or null when absent.
                    if (deeplinkModel.paramOne.isNotEmpty()) {
                        val sourceId = parseContentTracking(deeplinkModel.paramFour)?.let { it.sourceId.toString() }
                        if (isYoutubeType(deeplinkModel.paramTwo)) {
                            val isYoutubeHtml = deeplinkModel.paramTwo?.contentEquals(Utility.VIDEO_TYPE.YOUTUBE_HTML.type) ?: false
                            context.startActivity(buildVideoIntent(context,
                                    deeplinkModel.paramThree == AppConstants.STATUS.YES.value.toString(),
                                    deeplinkModel.paramOne, true, isYoutubeHtml, sourceId))
                        } else {
                            context.startActivity(buildVideoIntent(context, false, deeplinkModel.paramOne, false, false, sourceId))
                        }
                    } else {
                        context.startActivity(Intent(context, LoginLandingActivity::class.java))
                    }
                }

                "BATCH_REQUEST" -> {
                    // When the link arrives inside StudentHomeActivity the request is shown in
                    // place; from anywhere else the home screen is started with paramOne in the
                    // extra.
                    if (context is StudentHomeActivity) {
                        context.showBatchRequest(null)
                    } else {
                        context.startActivity(Intent(context, StudentHomeActivity::class.java)
                                .putExtra("OPEN_BATCH_REQUEST", deeplinkModel.paramOne))
                    }
                }

                "UTIL_COPY" -> {
                    // The confirmation toast is shown before the copy is made.
                    Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
                    copyToClipboard(deeplinkModel.paramOne, context)
                }

                "SCREEN_FAQ" -> {
                    // SCREEN_FAQ and SCREEN_HOW both lead to the same role-filtered FAQ.
                    showFaq(context, userType)
                }

                "SCREEN_HOW" -> {
                    showFaq(context, userType)
                }

                "UTIL_DOWNLOAD_IMAGE" -> {
                    // Saves the image at paramOne, with paramTwo passed through to ImageUtils.
                    val imageUrl = deeplinkModel.paramOne ?: return
                    ImageUtils.handleImage(imageUrl, context, "ACTION_IMAGE_SAVE", deeplinkModel.paramTwo)
                }

                "UTIL_BASE64_TO_IMAGE" -> {
                    val imageBase64 = deeplinkModel.paramOne ?: return
                    val imageUtils = ImageUtils
                    val bitmap = imageUtils.decodeBase64(imageBase64)

                    // Decoded images are saved under the name in paramTwo; a failed decode saves
                    // nothing.
                    if (bitmap != null) {
                        imageUtils.saveImageNamed(bitmap, context, deeplinkModel.paramTwo)
                    }
                }

                "SCREEN_GROW_TEMPLATES" -> {
                    // Both this and SCREEN_MY_VIDEOS_COLLATERAL defer to buildIntent. buildIntent
                    // has no SCREEN_GROW_TEMPLATES branch, so this one opens LoginLandingActivity
                    // through its default.
                    context.startActivity(buildIntent(context, deeplinkModel))
                }

                "CREATE_BATCH" -> {
                    // Only a "premium" type with a premium status of 1 opens CreateBatchActivity.
                    // Premium with any other status shows the upgrade dialog, and only when the
                    // context is HomeActivity. Any other type shows the faculty access toast, and
                    // a null type does nothing.
                    getTutorPremiumType(context)?.run {
                        if (contentEquals("premium")) {
                            if (getTutorPremiumStatus(context) == 1) {
                                context.startActivity(Intent(context, CreateBatchActivity::class.java))
                            } else if (context is HomeActivity) {
                                context.showUpgradeDialog()
                            }
                        } else {
                            Toast.makeText(context, R.string.faculty_access_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                "UTIL_RECEIVE_CALLBACK" -> {
                    // The dialog needs a FragmentActivity for its fragment manager, so from any
                    // other context this screen is ignored.
                    if (context is FragmentActivity) {
                        CallbackRequestDialog.create()
                                .show(context.supportFragmentManager, "CallBackRequestBottomSheet")
                    }
                }

                "EXECUTE_QUERY" -> {
                    val name = deeplinkModel.paramOne
                    val school = deeplinkModel.paramTwo

                    // Both name and school must be present. The query then goes to the presenter
                    // of whichever home activity is the context, and other contexts ignore it.
                    if (!name.isNullOrEmpty() && !school.isNullOrEmpty()) {
                        when (context) {
                            is HomeActivity -> context.presenter().executeQuery(deeplinkModel)
                            is StudentHomeActivity -> context.presenter().executeQuery(deeplinkModel)
                            is ParentHomeActivity -> context.presenter().executeQuery(deeplinkModel)
                        }
                    }
                }

                "UTIL_DOWNLOAD" -> {
                    // paramOne and paramTwo are passed unchecked to FileDownloadWorker.enqueue.
                    FileDownloadWorker.enqueue(context, deeplinkModel.paramOne, deeplinkModel.paramTwo)
                }

                "UTIL_SHARE_IMAGE" -> {
                    // Same as the image download branch, but with the share action.
                    val imageUrl = deeplinkModel.paramOne ?: return
                    ImageUtils.handleImage(imageUrl, context, "ACTION_IMAGE_SHARE", deeplinkModel.paramTwo)
                }

                "SCREEN_MY_VIDEOS_COLLATERAL" -> {
                    context.startActivity(buildIntent(context, deeplinkModel))
                }

                "SCREEN_HELP_CHAT" -> {
                    openHelpMessenger(context, deeplinkModel, userType)
                }

                "UTIL_SMALL_SCREEN" -> {
                    // The dialog opens only when paramOne is present and receives the whole model.
                    if (!TextUtils.isEmpty(deeplinkModel.paramOne))
                        SmallScreenDialog(context, deeplinkModel).show()
                }

                "OPEN_VIDU_SCHEDULED" -> {
                    // Same timing rule as AGORA_SCHEDULED. Once the start time is reached,
                    // LiveSessionActivity starts with paramTwo converted by toString, so a null
                    // paramTwo arrives as the text "null".
                    try {
                        val epochTime = Calendar.getInstance().timeInMillis
                        val startTimeTime = deeplinkModel.paramOne?.toLong() ?: 0L
                        if (startTimeTime - epochTime > 0) {
                            Toast.makeText(context, deeplinkModel.paramThree, Toast.LENGTH_SHORT).show()
                        } else {
                            val reminderFlag = isYes(deeplinkModel.paramFive ?: "0")

                            context.startActivity(LiveSessionActivity.createIntent(context, getUserType(context) == 3, deeplinkModel.paramTwo.toString(), true, deeplinkModel.paramFour, context.javaClass.name, reminderFlag))
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                    }
                }

                "UTIL_WHATSAPP" -> {
                    // Shares through the Utility helper instead of the URL intent in buildIntent's
                    // UTIL_WHATSAPP branch.
                    Utility.getInstance().shareOnWhatsApp(context, deeplinkModel.paramOne, deeplinkModel.paramTwo)
                }

                "CREATE_LEAD" -> {
                    // HomeActivity creates a lead, while the student and parent home screens run
                    // executeQuery with a null model. Other contexts ignore this screen.
                    when (context) {
                        is HomeActivity -> context.presenter().createLead(null)
                        is StudentHomeActivity -> context.presenter().executeQuery(null)
                        is ParentHomeActivity -> context.presenter().executeQuery(null)
                    }
                }

                "SCREEN_HELP" -> {
                    openHelpConversations(context, deeplinkModel, userType)
                }

                else -> {
                    // Every other screen, including names buildIntent does not know, is started
                    // through buildIntent with the stored user type; unknown names land on
                    // LoginLandingActivity.
                    context.startActivity(buildIntent(context, deeplinkModel, userType))
                }
            }
        }
    }


    /**
     * YouTube links go to YTPlayerActivity with the HTML flag, the autoplay flag, the source
     * "Deeplink" and the session id. Everything else goes to PlayVideoActivity, which receives
     * PARAM_SOURCE_ID only when sessionId is non-null.
     */
    fun buildVideoIntent(context: Context, showAutoPlayDialog: Boolean, url: String?, isYoutube: Boolean, isYoutubeHtml: Boolean, sessionId: String?): Intent? {

        var videoId = url

        // Full links are reduced to a video id
        url?.let {
            // A value whose first five characters contain "http" is treated as a full link and
            // passed to formatUrl. Anything else, such as a bare id, is used as given.
            val prefUrl = url.substring(0, 5)
            if (prefUrl.contains("http")) videoId = formatUrl(url)
        }

        return when {
            isYoutube -> YTPlayerActivity.createIntent(context, isYoutubeHtml, showAutoPlayDialog, videoId, sessionId, "Deeplink", 0, null)
            else -> Intent(context, PlayVideoActivity::class.java)
                    .putExtra(PlayVideoActivity.PARAM_SOURCE, "Deeplink")
                    .putExtra(PlayVideoActivity.PARAM_VIDEO_ID, videoId).apply { sessionId?.let { ses -> putExtra("PARAM_SOURCE_ID", ses) } }
        }
    }

    /**
     * Starts BottomSheetBaseActivity with the whole model only when paramThree equals
     * OPEN_ONHOLD_MODAL, ignoring case; otherwise it does nothing. It is called from the
     * UTIL_BROWSER and UTIL_APP_LINK branch while that intent is still being built.
     */
    fun showOnHoldSheet(context: Context, it: DeeplinkModel) {
        if (it.paramThree.equals("OPEN_ONHOLD_MODAL", true)) {
            val intent = Intent(context, BottomSheetBaseActivity::class.java)
                .apply {
                    putExtra("DEEPLINK_MODEL", it)
                }
            context.startActivity(intent)
        }
    }


}
