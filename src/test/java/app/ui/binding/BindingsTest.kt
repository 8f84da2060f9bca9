package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingComponent
import app.live.viewmodel.ParticipantsViewModel
import co.classplus.app.data.model.antmedia.OptionData
import co.iron.psvql.R
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiProvider
import com.vanniktech.emoji.emoji.Emoji
import com.vanniktech.emoji.emoji.EmojiCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bindings that no screen shows yet: each inflates (or binds) its layout and holds its views. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    private val component = object : DataBindingComponent {}

    private fun inflate(layout: Int): View = inflater.inflate(layout, null, false)

    /** Each view the binding holds is the one under its id in the inflated tree. */
    private fun assertHolds(root: View, vararg views: Pair<Int, View>) =
        views.forEach { (id, view) -> assertSame(root.resources.getResourceName(id), root.findViewById<View>(id), view) }

    @Test
    fun addSceneImage_bindsTheIncludedSelectedImage() {
        val b = AddSceneImageBinding.inflate(inflater, null, false)
        assertHolds(b.root, R.id.tv_add_image to b.tvAddImage, R.id.tv_size to b.tvSize)
        val image = b.addedImage
        assertSame(b.root.findViewById<View>(R.id.root_added_image), image.root)
        assertSame(image.root, image.rlContainer)
        assertHolds(image.root, R.id.iv_close to image.closeButton, R.id.iv_selected_image to image.ivSelectedImage,
            R.id.tv_image_added to image.tvImageAdded, R.id.tv_size_warning to image.tvSizeWarning)
    }

    @Test
    fun addressItem() {
        val b = AddressItemBinding.inflate(inflater, null, false)
        assertHolds(b.root, R.id.divider to b.divider, R.id.rb_select_address to b.rbSelectAddress,
            R.id.tv_address_delete to b.tvAddressDelete, R.id.tv_phone_no to b.tvPhoneNo,
            R.id.tv_phone_title to b.tvPhoneTitle, R.id.tv_shipment_address to b.tvShipmentAddress,
            R.id.tv_shipment_edit to b.tvShipmentEdit)
    }

    @Test
    fun attachBottomSheet() {
        val b = AttachBottomSheetBinding.inflate(inflater)
        assertHolds(b.root, R.id.iv_close to b.ivClose, R.id.ll_doc to b.llDoc, R.id.ll_header to b.llHeader,
            R.id.ll_image to b.llImage, R.id.ll_voice_memo to b.llVoiceMemo, R.id.tv_cancel to b.tvCancel,
            R.id.tv_option_header to b.tvOptionHeader)
    }

    @Test
    fun folderHeader_bindsAnInflatedHeader() {
        val b = FolderHeaderBinding.bind(inflate(R.layout.item_folder_header))
        assertSame(b.root, b.contentLayout)
        assertHolds(b.root, R.id.btn_add_folder to b.addFolderButton, R.id.dummy_view to b.dummyView,
            R.id.tv_title_text to b.titleText)
    }

    @Test
    fun lateSubmissionBottomSheet() {
        val b = LateSubmissionBottomSheetBinding.inflate(inflater)
        assertHolds(b.root, R.id.ll_header to b.headerLayout, R.id.tv_cancel to b.cancelButton,
            R.id.tvEmblem to b.emblemText, R.id.tv_option_header to b.optionHeaderText)
    }

    @Test
    fun noticeHistoryHeaderAndRejected() {
        val header = NoticeHistoryHeaderBinding.inflate(inflater, null, false)
        assertSame(header.root, header.contentLayout)
        assertHolds(header.root, R.id.button_add_notice to header.addNoticeButton, R.id.dummy_view to header.dummyView)
        val rejected = NoticeHistoryRejectedBinding.inflate(inflater, null, false)
        assertSame(rejected.root, rejected.contentLayout)
        assertHolds(rejected.root, R.id.ll_announcement_container to rejected.announcementContainer,
            R.id.ll_announcement_status to rejected.announcementStatus,
            R.id.ll_attachment_status to rejected.attachmentStatus, R.id.ll_image_container to rejected.imageContainer,
            R.id.tv_announcement_details to rejected.announcementDetails,
            R.id.tv_announcement_text to rejected.announcementText)
    }

    @Test
    fun offlineRetry_bindsAnInflatedRow() {
        val b = OfflineRetryBinding.bind(inflate(R.layout.layout_offline_retry))
        assertSame(b.root, b.linerLayout)
        assertHolds(b.root, R.id.b_offline to b.bOffline, R.id.b_retry to b.bRetry)
    }

    @Test
    fun reportType() {
        val b = ReportTypeBinding.inflate(inflater, null, false)
        assertSame(b.root, b.constraintLayout)
        assertHolds(b.root, R.id.cb_report_type to b.reportTypeCheckBox, R.id.tv_report_type to b.reportTypeText)
    }

    @Test
    fun videoEditForm() {
        val b = VideoEditFormBinding.inflate(inflater)
        assertHolds(b.root, R.id.btn_create_video to b.btnCreateVideo, R.id.cv_done to b.cvDone,
            R.id.header_add_img to b.headerAddImg, R.id.hr_1 to b.hr1, R.id.iv_app_logo to b.ivAppLogo,
            R.id.iv_camera to b.ivCamera, R.id.ll_logo_hint to b.llLogoHint,
            R.id.rv_selected_images to b.rvSelectedImages, R.id.rv_text_inputs to b.rvTextInputs,
            R.id.toolbar to b.toolbar, R.id.tv_add_image to b.tvAddImage, R.id.tv_logo_hint to b.tvLogoHint)
    }

    @Test
    fun batchDetails_theScreensLayoutHoldsTheBindingsViews() {
        val b = BatchDetailsBinding.inflate(inflater)
        assertHolds(b.root, R.id.fab_batch_details to b.fabBatchDetails, R.id.iv_back to b.ivBack,
            R.id.iv_toolbar_settings to b.ivToolbarSettings, R.id.tab_layout_batch_details to b.tabLayoutBatchDetails,
            R.id.toolbar_batch_details to b.toolbarBatchDetails, R.id.tv_toolbar_batch_name to b.tvToolbarBatchName,
            R.id.tv_toolbar_class to b.tvToolbarClass, R.id.tv_toolbar_seprator to b.tvToolbarSeprator,
            R.id.tv_toolbar_subject to b.tvToolbarSubject, R.id.view_pager_batch_details to b.viewPagerBatchDetails)
    }

    @Test
    fun videoOptionsSheet_bindsItsFourOptionRows() {
        val b = BottomSheetVideoOptionsBinding.inflate(inflater, null, false)
        assertHolds(b.root, R.id.delete_video to b.deleteVideo.root, R.id.download_video to b.downloadVideo.root,
            R.id.share_video to b.shareVideo.root, R.id.whatsapp_share to b.whatsappShare.root)
    }

    @Test
    fun loginBottomSheet() {
        val b = LoginBottomSheetBinding.inflate(inflater)
        assertHolds(b.root, R.id.cl_lvl to b.clLvl, R.id.emptyView to b.emptyView, R.id.iv_back to b.ivBack,
            R.id.login_viewPager to b.loginViewPager, R.id.view_background to b.viewBackground)
    }

    @Test
    fun emojiInput_dataBindingMapsItsViews() {
        // The app ships no emoji set; the widget needs one installed, of at least one emoji.
        EmojiManager.install(EmojiProvider {
            arrayOf(object : EmojiCategory {
                override fun getEmojis() = arrayOf(Emoji(0x1F600, arrayOf("grinning"), 0, false))
                override fun getIcon() = 0
                override fun getCategoryName() = 0
            })
        })
        val root = inflate(R.layout.layout_emoji_input)
        val b = EmojiInputBinding(component, root)
        assertSame(root, b.rootLayout)
        assertHolds(root, R.id.ibEmoji to b.ibEmoji, R.id.etEmoji to b.etEmoji, R.id.ibSend to b.ibSend)
    }

    @Test
    fun questionTimer_dataBindingMapsItsViews() {
        val root = inflate(R.layout.layout_question_timer)
        val b = QuestionTimerBinding(component, root)
        assertSame(root, b.scrollView)
        assertHolds(root, R.id.constraint_layout to b.constraintLayout, R.id.title_tv to b.titleTv,
            R.id.timer_tv to b.timerTv, R.id.close_iv to b.closeIv, R.id.divider to b.divider,
            R.id.question_tv to b.questionTv, R.id.option_rv to b.optionRv, R.id.max_group to b.maxGroup,
            R.id.left_guide to b.leftGuide, R.id.right_guide to b.rightGuide)
    }

    @Test
    fun participants_dataBindingMapsTheListAndKeepsTheViewModel() {
        val root = inflate(R.layout.fragment_room)
        val b = ParticipantsBinding(component, root)
        assertSame(root, b.mboundView0)
        assertHolds(root, R.id.rvParticipants to b.rvParticipants)
        val model = ParticipantsViewModel()
        assertTrue(b.setVariable(0, model))
        assertSame(model, b.mViewModel)
    }

    @Test
    fun pollResultItem_inflatesThroughTheMapperAndKeepsTheOption() {
        val b = PollResultItemBinding.inflate(inflater, null, false)
        assertHolds(b.root, R.id.titleText to b.titleText, R.id.valueText to b.valueText,
            R.id.voteCount to b.voteCount, R.id.seekBar to b.seekBar)
        val option = OptionData()
        b.setOption(option)
        assertSame(option, b.mOption)
    }

    @Test
    fun aMissingViewIsNamed() {
        val root = inflate(R.layout.layout_offline_retry) as android.view.ViewGroup
        root.removeView(root.findViewById(R.id.b_retry))
        val e = runCatching { OfflineRetryBinding.bind(root) }.exceptionOrNull()
        assertTrue(e is NullPointerException)
        assertEquals("Missing required view with ID: " + root.resources.getResourceName(R.id.b_retry), e!!.message)
    }
}
