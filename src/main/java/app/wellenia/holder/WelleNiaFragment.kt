package app.wellenia.holder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import butterknife.ButterKnife

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.classplus.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.classplus.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.classplus.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.classplus.app.data.model.wellenia.Continue.ContinueLearningModel
import co.classplus.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.classplus.app.data.model.wellenia.Feedback.FeedbackModel
import co.classplus.app.data.model.wellenia.Fixed.FixedModel
import co.classplus.app.data.model.wellenia.FocusContent.FocusContentModel
import co.classplus.app.data.model.wellenia.Info.InfoTwoModel
import co.classplus.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.classplus.app.data.model.wellenia.PaymentCarousel.PaymentCarouselCardModel
import co.classplus.app.data.model.wellenia.ShareCard.ShareCardModel
import co.classplus.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import co.classplus.app.data.model.wellenia.StatsCard.StatsCardModel
import co.classplus.app.data.model.wellenia.TextList.TextListModel
import co.classplus.app.data.model.wellenia.cards.DynamicCardData
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNew
import co.classplus.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.classplus.app.data.model.wellenia.ezcred.EzCredCardModel
import co.classplus.app.data.model.wellenia.gamesListing.GamesModel
import co.classplus.app.data.model.wellenia.inlineVideo.InlineVideoModel
import co.classplus.app.data.model.wellenia.kycVideos.KycVideoModel
import co.classplus.app.data.model.wellenia.liveClasses.LiveClassesModel
import co.classplus.app.data.model.wellenia.liveClasses.LiveClassesModelNew
import co.classplus.app.data.model.wellenia.onboarding.OnboardingModel
import co.classplus.app.data.model.wellenia.purchaseCourse.PurchaseCourseDataModel
import co.classplus.app.data.model.wellenia.statsTilesCards.StatsTilesData
import co.classplus.app.data.model.wellenia.webview.WebViewModel
import co.classplus.app.data.model.tabs.CallHelpModel
import co.classplus.app.ui.custom.CustomLinearLayoutManager
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import app.ui.base.PermissionFragment
import app.ui.callhelp.CallHelpDialog
import app.deeplink.ImageLoader
import app.deeplink.events.CardActionEvent
import app.deeplink.events.CardDataUpdatedEvent
import app.deeplink.events.CardRefreshEvent
import app.deeplink.ErrorLogger
import app.deeplink.DeeplinkRouter
import app.analytics.AnalyticsTracker3

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_dynamic_cards.*

import javax.inject.Inject

/**
 * Acts as the WelleNiaView that the presenter reports to, and as the listener for the call-help
 * dialog that showCallHelp opens.
 */
class WelleNiaFragment : PermissionFragment(), WelleNiaView,CallHelpDialog.CallHelpListener {

    /**
     * Set by injection in initViews2, and reading a lateinit property before it is set throws, so
     * initViews2 has to run before initViews, setCards or any card callback.
     */
    @Inject
    lateinit var  presenter: WelleNiaPresenter<WelleNiaView>

    /**
     * Read from the arguments in onAttach; when it is non-null, initViews draws it into the footer
     * through bindFixedCard.
     */
    private var fixedModel: FixedModel? = null

    /**
     * Query for the whole tab; when it is null, refreshCards and onPermissionsDenied do nothing,
     * so no cards are ever requested.
     */
    private var tabQuery: String? = null

    /**
     * Only newInstanceWithSearch stores a category id, and the search overlay passes it on as
     * paramTwo of the store-listing deeplink.
     */
    private var tabCategoryId: String? = null

    /**
     * Replaced by a new adapter on every non-null setCards call, so work posted to it reads this
     * property when the work runs, not when it was posted.
     */
    private lateinit var welleNiaAdapter: WelleNiaAdapter

    /**
     * Compared with STATUS.YES.value in initViews to decide whether the search bar is shown.
     */
    private var showSearch  = AppConstants.STATUS.NO.value

    /**
     * Emptied in onCreateView and after each refreshCards request.
     */
    private var pendingPositions = ArrayList<Int>()

    /**
     * Holds the rows in display order; setCards clears and refills it, and each card callback
     * updates one entry by position.
     */
    private val welleNiaModels = ArrayList<WelleNiaModel>()

    /**
     * Passed to every adapter created in setCards; onAttach turns an absent or null argument into
     * an empty string.
     */
    private var viewTag:String? = ""

    /**
     * Holds the event-bus subscription made in initViews and is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Both builders store their inputs as fragment arguments rather than fields, so the values
     * come back through onAttach when the system recreates the fragment.
     */
    companion object Factory {
        // Leaves out SHOW_SEARCH and TAB_CATEGORY_ID, so a fragment built here reads showSearch as
        // 0 and tabCategoryId as null in onAttach.
        fun newInstance(query: String?, fixedModel:FixedModel?,toRefresh:Boolean = false, viewTag:String? = ""): WelleNiaFragment {
            val args = Bundle()
            args.putString("TAB_QUERY", query)
            args.putParcelable("FIXED_MODEL", fixedModel)
            args.putBoolean("TO_REFRESH", toRefresh)
            args.putString("VIEW_TAG", viewTag)
            val fragment = WelleNiaFragment()
            fragment.arguments = args
            return fragment
        }

        // Stores the same keys as newInstance plus the search flag and category id; here every
        // argument must be given, since none has a default.
        fun newInstanceWithSearch(query: String?, fixedModel: FixedModel?,showSearch:Int,
                                  categoryId:String?,toRefresh: Boolean,viewTag: String?): WelleNiaFragment {
            val args = Bundle()
            args.putString("TAB_QUERY", query)
            args.putParcelable("FIXED_MODEL", fixedModel)
            args.putInt("SHOW_SEARCH", showSearch)
            args.putString("TAB_CATEGORY_ID",categoryId)
            args.putBoolean("TO_REFRESH", toRefresh)
            args.putString("VIEW_TAG", viewTag)
            val fragment = WelleNiaFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Sets up the screen once the views exist; setCards below reads presenter.getSource, so the
     * injection done in initViews2 must already have happened.
     */
    @SuppressLint("CheckResult")
    override fun initViews(view: View) {

        searchView.visibility = if (showSearch == AppConstants.STATUS.YES.value) View.VISIBLE else View.GONE
        // The overlay button is always shown and the text field is disabled, so a tap on the
        // search area types nothing and goes to the button's listener instead.
        searchOverlayButton.visibility = View.VISIBLE
        (et_search as AppCompatEditText).isEnabled = false
        (searchOverlayButton as AppCompatButton).setOnClickListener {
            // Opens the store-listing screen through the router with the tab's category id; when
            // the fragment has no context, the tap is ignored.
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "SCREEN_STORE_LISTING"
            deeplinkModel.paramTwo = tabCategoryId
            context?.let {
                DeeplinkRouter.handleDeeplink(it, deeplinkModel,null)
            }
        }
        fixedModel?.let {
            bindFixedCard(it)
        }
        recyclerView.layoutManager = CustomLinearLayoutManager(requireActivity())
        // An empty list is set first, so welleNiaAdapter is initialized before any refresh or
        // presenter callback can reach refreshCardAt or notifyItemChanged.
        setCards(arrayListOf())
        // A pull reloads the whole tab, not single cards.
        swipe_refresh_layout.setOnRefreshListener {
            refreshCards()
        }

        // isInitialized and isPendingRequest come from the base class. The load here runs only
        // when no request is pending, and onPermissionsDenied sets isPendingRequest, so while that
        // flag stays true this branch is skipped.
        if (isInitialized && !isPendingRequest) {
            onPermissionsDenied()
        }
        // A fragment built with toRefresh = true loads its cards here whatever the pending flag
        // above says.
        if(arguments?.getBoolean("TO_REFRESH", false) == true){
            onPermissionsDenied()
        }
        // CardDataUpdatedEvent, CardActionEvent and CardRefreshEvent each reload the whole tab
        // through refreshCards; any other event on the bus matches no branch of the when and is
        // ignored.
        disposables.add(
            (requireActivity().application as ClassplusApplication).appComponent().rxBus().subscribe(
                {
                       when(it){
                        is CardDataUpdatedEvent ->{
                            refreshCards()
                        }
                              is CardActionEvent ->{
                                    refreshCards()
                                }
                           is CardRefreshEvent ->{
                               refreshCards()
                           }
                       }
                }, {
                    // Only the message of a bus error is kept, wrapped in a new Exception, so the
                    // logged stack trace is the one from this line and not the original.
                    ErrorLogger.logError(Exception(it.message))
                }))

    }

    /**
     * Fills the footer from the fixed model; it is private and called only from initViews, so
     * changing fixedModel afterwards does not redraw the footer.
     */
    private fun bindFixedCard(model: FixedModel){
        ll_footer.visibility = View.VISIBLE
        tv_heading_text.text = model.heading
        tv_emblem?.text = model.emblem?.text
        // A null URL and an empty URL both hide the image view, rather than leaving it visible
        // with nothing loaded.
        if(model.imageUrl.isNullOrEmpty()){
            img_footer.visibility = View.GONE
        } else {
            img_footer.visibility = View.VISIBLE
            ImageLoader.loadImage(img_footer,model.imageUrl,null)
        }
        ImageLoader.setTextColor(tv_emblem!!, model.emblem?.color,"#009AE0")
        ImageLoader.setBackgroundColor(fixed_content!!, model.bgColor,"#FFF8EC")

        // Each tap is tracked with position -1 and the FIXED type name; when the emblem has no
        // deeplink the tap is still tracked, but nothing is opened.
        tv_emblem?.setOnClickListener {
            AnalyticsTracker3.trackCardClick(requireContext(),-1, AppConstants.WelleNia.FIXED.name,
                null,model.emblem?.deeplink)
            model.emblem?.deeplink?.let {
                DeeplinkRouter.handleDeeplink(requireContext(), it,null)
            }
        }

    }

    /**
     * Reloads the tab and drops the pending positions; with a null tabQuery it does neither.
     */
    private fun refreshCards(){
        tabQuery?.let {
            presenter.loadCards(it)
            pendingPositions = arrayListOf()
        }
    }

    /**
     * Rebuilds the rows from a full card response. Example: a response of five cards with a
     * SAFETY_NET_CARD at index 2 starts that card's own load and leaves four rows, so the card
     * that was at index 3 is row 2 here.
     */
    override fun setCards(list: ArrayList<WelleNiaModel>?) {
        // Calling removeAll with the list itself empties it, the same as clear.
        welleNiaModels.removeAll(welleNiaModels)
        // Only the first card of that type is pulled out; any later one stays in the list and is
        // shown as an ordinary row.
        val safetyCardModel = list?.firstOrNull { AppConstants.WelleNia.SAFETY_NET_CARD.type == it.type?.name }
        safetyCardModel?.apply {
            presenter.loadSafetyNetCard(this.query,this.cacheKey)
            // Removal happens on the caller's list, before it is copied into welleNiaModels,
            // so the positions handed to the adapter already exclude this card.
            list?.remove(this)
        }
        // A null list leaves welleNiaModels empty and keeps whatever adapter was attached before.
        if (list != null) {
            welleNiaModels.addAll(list)


            // A new adapter for each response, built on welleNiaModels itself, so the row data the
            // callbacks change is the data the adapter binds.
            welleNiaAdapter = WelleNiaAdapter(requireContext(),welleNiaModels,viewTag)

            welleNiaAdapter.setWelleNiaView(this)

            welleNiaAdapter.setItemStatus(presenter.getSource())

            recyclerView.adapter = welleNiaAdapter

            // Keeps as many detached row views as there are cards, for example 12 for a 12-card
            // tab, so rows scrolled back into view are reused without being bound again.
            recyclerView.setItemViewCacheSize(list.size)

            recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    // getChildAt(0) is the first attached child, so its top turns negative, e.g.
                    // -40, once the list scrolls even slightly, and that disables swipe refresh;
                    // with no children the top counts as 0 and refresh stays enabled.
                    val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    swipe_refresh_layout.isEnabled = topRowVerticalPosition >= 0
                }
            })
        }
    }

    /**
     * Binds the views, injects the presenter and attaches it; onCreateView calls this for every
     * new view, so attachView runs once per view and is matched by detachView in onDestroyView.
     */
    fun initViews2(view: View) {
        setUnbinder(ButterKnife.bind(this, view))
        // createComponent comes from the base class; when it returns null, no injection happens
        // here.
        val welleNiaComponent = createComponent()
        welleNiaComponent?.let {
            it.inject(this)
        }
        presenter.attachView(this)
        setParentView(view as ViewGroup)
    }

    /**
     * Every set*Data method follows the same contract. The position must still index into
     * welleNiaModels, so a response that arrives after setCards has shrunk the list would go
     * out of range. The card's data is replaced, loading is cleared, and newPosition falls back to
     * position when the presenter sends null. The row is then redrawn.
     */
    override fun setInlineVideoData(data: InlineVideoModel, position: Int,newPosition:Int?) {
        // DynamicCardData wraps each typed model, so every card type can be kept in the same data
        // field of the row.
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setFocusContentData(data: FocusContentModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setFixedData(data: FixedModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setGamesData(data: GamesModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    /**
     * ShareCardModel also arrives through setShareCardResult and setShareCardData, and all three
     * store it the same way.
     */
    override fun setShareAppCardData(data: ShareCardModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    /**
     * Starts loading the content for the row at position; the loader gets that same position back,
     * so its result lands on this row through a set*Data or onCardError call. A type with no
     * branch here, such as SAFETY_NET_CARD, starts nothing.
     */
    override fun onCardClick(position: Int) {
        val cardModel = welleNiaModels[position]
        // getInstance maps the type name to a WelleNia entry, and the comparison is made on
        // its value. Several types share one loader, for example the three feedback types, or the
        // banner and content carousels.
        when(AppConstants.WelleNia.getInstance(cardModel.type?.name).value){
            AppConstants.WelleNia.ACTION_CAROUSEL.value -> presenter.loadActionCarousel(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.BANNER_CAROUSEL.value -> presenter.loadCarousel(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.CAROUSEL_CARDS_WITH_TEXT_1.value -> presenter.loadCarouselCardsWithText(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.CAROUSEL_CARDS_WITH_TEXT_2.value -> presenter.loadCarouselCardsWithText(cardModel.query,position,cardModel.cacheKey)
            // The third carousel-with-text type has its own loader, while types 1 and 2 share
            // loadCarouselCardsWithText.
            AppConstants.WelleNia.CAROUSEL_CARDS_WITH_TEXT_3.value -> presenter.loadCarouselCardsWithText3(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.CAROUSEL_EVENTS.value -> presenter.loadCarouselEvents(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.CONTENT_CAROUSEL.value -> presenter.loadCarousel(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.CONTINUE.value ->  presenter.loadContinueLearning(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.value -> presenter.loadImageCarousel(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.COURSE_LISTING_FILTER_SORT_1.value -> presenter.loadCourseListing(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.EMPTY_RESOURCE.value -> presenter.loadEmptyResource(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.FEEDBACK_CONTENT_RATING.value -> presenter.loadFeedbackRating(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.FEEDBACK_INPUT.value -> presenter.loadFeedback(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.FEEDBACK_OPTIONS.value -> presenter.loadFeedback(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.FEEDBACK_STAR.value -> presenter.loadFeedback(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.FIXED.value -> presenter.loadFixed(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.FOCUS_CONTENT.value -> presenter.loadFocusContent(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.IMAGE_CAROUSEL_TITLE_TAG.value -> presenter.loadImageCarousel(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.INFO_1.value -> presenter.loadInfo(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.INFO_2.value -> presenter.loadInfo(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.LISTING_WITHOUT_FILTER_SORT.value -> presenter.loadListingWithoutFilter(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.PAYMENT_CAROUSEL_CARDS.value -> presenter.loadPaymentCarousel(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.SHARE.value ->  presenter.loadShare(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.STAGGERED_TEXT.value -> presenter.loadStaggeredText(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.TEXT_LIST.value -> presenter.loadTextList(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.STATS.value -> presenter.loadStats(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.WEB_VIEW.value -> presenter.loadWebView(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.LIVE.value -> presenter.loadLiveClasses(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.EZ_CREDIT.value -> presenter.loadZenteLix(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.JW_INLINE_LIST.value -> presenter.loadInlineVideo(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.ONBOARDING_PROGESS.value -> presenter.loadOnboarding(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.SHARE_APP_NEW.value -> presenter.loadShareApp(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.GAMES_LISTING.value -> presenter.loadGames(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.SIMPLE_CTA_HEADING.value -> presenter.loadSimpleCta(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.LISTING_VIDEOS.value -> presenter.loadListingVideos(cardModel.query,position,cardModel.cacheKey)
            // This type uses loadCourseImageCarousel, while COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG
            // and IMAGE_CAROUSEL_TITLE_TAG share loadImageCarousel.
            AppConstants.WelleNia.COURSE_IMAGE_CAROUSEL_NEW.value -> presenter.loadCourseImageCarousel(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.STATS_TILES_CARD.value -> presenter.loadStatsTiles(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.UPCOMING_LIVE_CLASSES.value -> presenter.loadUpcomingLiveClasses(cardModel.query,position,cardModel.cacheKey)
            AppConstants.WelleNia.PURCHASE_COURSE_DESIGN_CARD.value -> presenter.loadPurchaseCourse(cardModel.query,position,cardModel.cacheKey)
        }
    }

    override fun setStaggeredTextData(data:StaggeredTextModel, position: Int,newPosition:Int?){
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setContentCarouselData(cards: ContentCarouselModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(cards)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setActionCarouselData(data: ActionCarouselModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setPaymentCarouselData(data:PaymentCarouselCardModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setShareCardResult(data: ShareCardModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setStatsCardData(data: StatsCardModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setCardResponseData(data: CardResponseModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setOnboardingData(data:OnboardingModel,position: Int,newPosition:Int?){
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setShareCardData(data: ShareCardModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setCarouselEventsData(data: CarouselEventsModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setCourseListingData(data: CourseListingCardModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setInfoTwoData(cards: InfoTwoModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(cards)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setPurchaseCourseData(data: PurchaseCourseDataModel, position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)

    }

    override fun setCarouselFeaturedData(data: CarouselFeaturedCardModel, position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setKycVideoData(data: KycVideoModel, position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    /**
     * Turns the swipe spinner on; hideLoading turns it off, and both work whether or not the user
     * pulled.
     */
    override fun showLoading() {
        swipe_refresh_layout.isRefreshing = true
    }

    /**
     * Also called from initViews for the first load; it requests the tab's cards and marks the
     * request pending, and with a null tabQuery neither happens.
     */
    override fun onPermissionsDenied() {
        tabQuery?.let {
            presenter.loadCards(it)
            isPendingRequest = true
        }
    }

    override fun setWebViewData(data: WebViewModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    /**
     * This behaves the same as refreshCardAt and is exposed through WelleNiaView, so the
     * adapter or presenter can ask for a single row to be redrawn.
     */
    override fun notifyItemChanged(position: Int) {
        // Posting defers the notification to the UI thread's queue, because RecyclerView throws
        // when an item is changed while it is computing a layout or scrolling; welleNiaAdapter is
        // read when the runnable runs.
        recyclerView.post {
            welleNiaAdapter.notifyItemChanged(position)
        }
    }


    override fun setContinueLearningData(data: ContinueLearningModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setLiveClassesNewData(data: LiveClassesModelNew, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the arguments here, before onCreateView, so the fields are ready when initViews2 and
     * initViews run.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        tabQuery = arguments?.getString("TAB_QUERY")
        tabCategoryId = arguments?.getString("TAB_CATEGORY_ID")
        // Bundle.getInt returns 0 for a missing key, so the fallback to STATUS.NO.value applies
        // only when the fragment has no arguments at all.
        showSearch = arguments?.getInt("SHOW_SEARCH") ?: AppConstants.STATUS.NO.value
        fixedModel = arguments?.getParcelable("FIXED_MODEL")
        // getString with a default returns "" when the key is missing or holds null.
        viewTag = arguments?.getString("VIEW_TAG","")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_dynamic_cards, container, false)
        pendingPositions = arrayListOf()
        initViews2(view)
        return view
    }

    /**
     * Disposing here ends the bus subscription, so bus events stop reloading cards; a disposed
     * CompositeDisposable also disposes at once anything added to it later.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }
    /**
     * Detaches the presenter when the view is destroyed, while the bus subscription lives on until
     * onDestroy.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun setTextListData(data:TextListModel,position:Int,newPosition: Int?){
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setFeedbackData(data: FeedbackModel, position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    /**
     * A deeplink from a card goes out with the presenter's source, unlike the search and emblem
     * taps, which pass null.
     */
    override fun openDeeplink(deeplink: DeeplinkModel) {
        DeeplinkRouter.handleDeeplink(requireContext(),deeplink,presenter.getSource())
    }

    override fun setLiveClassesData(data: LiveClassesModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setEzCredData(data: EzCredCardModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setStatsTilesData(data: StatsTilesData, position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun setCarouselCardsWithTextData(data: CarouselCardsWithTextModel, position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)

    }

    /**
     * Shows the dialog with this fragment as its listener, under the tag "WelleNiaFragment"; when
     * fragmentManager is null, no dialog is shown.
     */
    fun showCallHelp(callHelpData: CallHelpModel) {
        CallHelpDialog.newInstance(callHelpData).apply {
            setListener(this@WelleNiaFragment)
            this@WelleNiaFragment.fragmentManager?.let { it1 -> show(it1, "WelleNiaFragment") }
        }
    }

    override fun setListingWithoutFilterData(data: ListingWithoutFilterModel, position: Int,newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    /**
     * Every set*Data and onCardError call ends here, so each response posts its own update for its
     * row.
     */
    private fun refreshCardAt(position: Int) {
        recyclerView.post {
            welleNiaAdapter.notifyItemChanged(position)
        }
    }

    override fun setCarouselCardNewData(data: CarouselCardNew, position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    override fun hideLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    override fun setCourseFeedbackData(data: CourseFeedbackModel, position: Int, newPosition:Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }

    /**
     * Clears loading and flags the row as failed but leaves its data as it was, so a row that
     * loaded before keeps its earlier content while hasError is set.
     */
    override fun onCardError(position: Int, newPosition: Int?) {
        val cardModel = welleNiaModels[position]
        cardModel.apply {
            this.loading = false
            this.hasError = true
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = cardModel
        refreshCardAt(position)
    }
}
