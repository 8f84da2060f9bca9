/*
 * Fetches the home screen's cards for a WelleNiaView. loadCards gets a tab's card list, and each
 * loadX method fetches one card's content. Every request goes through dataManager.getCards, which
 * answers with a JsonObject, and one shared Gson maps that object's "data" member to the model
 * class each method names. Answers are handled on the ui scheduler, and all except the safety-net
 * card check that a view is still attached first. A card's answer reaches its row by the position
 * the caller passed, together with any new position the server sends.
 */
package app.wellenia.holder

import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.tabs.CallHelpModel
import co.classplus.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.classplus.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.classplus.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.classplus.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.classplus.app.data.model.wellenia.Continue.ContinueLearningModel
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
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import javax.inject.Inject

/**
 * Loads the home cards: the list of a tab's cards by its query, then each card's content by the
 * card's own query and cache key when its row is first drawn.
 */
class WelleNiaPresenter<V : WelleNiaView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * One Gson with default settings maps every answer. Gson instances keep no state between calls
     * and may be shared across threads.
     */
    private val gson = Gson()

    /** Where the cards are shown from: the user's role. */
    fun getSource(): Int = dataManager.userType

    fun loadCards(query: String) {
        // showLoading runs only if a view is attached at this moment, but the request goes out
        // either way.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getCards(query, null)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // hideLoading runs before the cards are set, and on failure before the error
                    // is handled.
                    mvpView.hideLoading()
                    // A missing "data" object or "cards" member makes cards null. Gson maps a null
                    // element to null, so the view then gets an empty list.
                    val cards = response.getAsJsonObject("data")?.get("cards")
                    val list: ArrayList<WelleNiaModel>? = gson.fromJson(cards, object : TypeToken<ArrayList<WelleNiaModel>>() {}.type)
                    mvpView.setCards(list ?: arrayListOf())
                }, { throwable ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // handleError comes from BasePresenter; it gets null for both the retry data
                    // and the tag.
                    handleError(throwable as? RetrofitException, null, null)
                })
        )
    }

    /** The safety-net card's content is the help to call; it opens the call-help dialog. */
    fun loadSafetyNetCard(query: String?, cacheKey: String?) {
        // Unlike loadCards, which sends a null cache key, card loads pass their own cacheKey
        // along.
        compositeDisposable.add(
            dataManager.getCards(query, cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val model = gson.fromJson(response.get("data"), CallHelpModel::class.java)
                    // There is no view check here. The answer shows only when mvpView is a
                    // WelleNiaFragment, and a failure is dropped.
                    if (model != null) (mvpView as? WelleNiaFragment)?.showCallHelp(model)
                }, { })
        )
    }

    /**
     * A card's content: the "data" of the answer as the card type's model, handed to the view at
     * the card's position; a failed call marks the card as errored.
     */
    private fun <T> loadCard(query: String?, position: Int, cacheKey: String?, type: Class<T>, show: (V, T, Int, Int?) -> Unit) {
        compositeDisposable.add(
            dataManager.getCards(query, cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // A body of the wrong shape makes Gson throw. RxJava passes a throw from this
                    // consumer to the error consumer below, which marks the card errored with no
                    // new position.
                    val model = gson.fromJson(response.get("data"), type)
                    // The server may move the card. A card requested at position 3 whose answer
                    // holds "position": 5 reaches the setter with p 3 and n 5; with no such field,
                    // n is null.
                    val newPosition = if (response.has("position")) response.get("position").asInt else null
                    // A null model is also an error, but here the server's new position is kept.
                    if (model == null) mvpView.onCardError(position, newPosition)
                    else show(mvpView, model, position, newPosition)
                }, {
                    if (isViewAttached) mvpView.onCardError(position, null)
                })
        )
    }

    /**
     * Each load method only pairs a card type's model class with the view setter that receives it.
     * query, position and cacheKey pass unchanged to loadCard.
     */
    fun loadActionCarousel(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ActionCarouselModel::class.java) { v, m, p, n -> v.setActionCarouselData(m, p, n) }

    /**
     * Same model and setter as loadImageCarousel, so both kinds of carousel end up in
     * setContentCarouselData.
     */
    fun loadCarousel(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ContentCarouselModel::class.java) { v, m, p, n -> v.setContentCarouselData(m, p, n) }

    fun loadCarouselCardsWithText(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, CarouselCardsWithTextModel::class.java) { v, m, p, n -> v.setCarouselCardsWithTextData(m, p, n) }

    /**
     * Same model and same setter as loadCarouselCardsWithText.
     */
    fun loadCarouselCardsWithText3(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, CarouselCardsWithTextModel::class.java) { v, m, p, n -> v.setCarouselCardsWithTextData(m, p, n) }

    fun loadCarouselEvents(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, CarouselEventsModel::class.java) { v, m, p, n -> v.setCarouselEventsData(m, p, n) }

    fun loadContinueLearning(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ContinueLearningModel::class.java) { v, m, p, n -> v.setContinueLearningData(m, p, n) }

    fun loadImageCarousel(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ContentCarouselModel::class.java) { v, m, p, n -> v.setContentCarouselData(m, p, n) }

    /**
     * Course listing content is read as CarouselFeaturedCardModel.
     */
    fun loadCourseListing(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, CarouselFeaturedCardModel::class.java) { v, m, p, n -> v.setCarouselFeaturedData(m, p, n) }

    /**
     * The whole data object is read as a single CardResponseModel.
     */
    fun loadEmptyResource(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, CardResponseModel::class.java) { v, m, p, n -> v.setCardResponseData(m, p, n) }

    fun loadFeedbackRating(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, CourseFeedbackModel::class.java) { v, m, p, n -> v.setCourseFeedbackData(m, p, n) }

    fun loadFeedback(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, FeedbackModel::class.java) { v, m, p, n -> v.setFeedbackData(m, p, n) }

    fun loadFixed(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, FixedModel::class.java) { v, m, p, n -> v.setFixedData(m, p, n) }

    fun loadFocusContent(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, FocusContentModel::class.java) { v, m, p, n -> v.setFocusContentData(m, p, n) }

    fun loadInfo(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, InfoTwoModel::class.java) { v, m, p, n -> v.setInfoTwoData(m, p, n) }

    fun loadListingWithoutFilter(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ListingWithoutFilterModel::class.java) { v, m, p, n -> v.setListingWithoutFilterData(m, p, n) }

    fun loadPaymentCarousel(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, PaymentCarouselCardModel::class.java) { v, m, p, n -> v.setPaymentCarouselData(m, p, n) }

    /**
     * loadShare, loadShareApp and loadSimpleCta all read ShareCardModel, but hand it to three
     * different setters.
     */
    fun loadShare(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ShareCardModel::class.java) { v, m, p, n -> v.setShareCardData(m, p, n) }

    fun loadStaggeredText(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, StaggeredTextModel::class.java) { v, m, p, n -> v.setStaggeredTextData(m, p, n) }

    fun loadTextList(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, TextListModel::class.java) { v, m, p, n -> v.setTextListData(m, p, n) }

    fun loadStats(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, StatsCardModel::class.java) { v, m, p, n -> v.setStatsCardData(m, p, n) }

    fun loadWebView(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, WebViewModel::class.java) { v, m, p, n -> v.setWebViewData(m, p, n) }

    fun loadLiveClasses(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, LiveClassesModel::class.java) { v, m, p, n -> v.setLiveClassesData(m, p, n) }

    fun loadZenteLix(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, EzCredCardModel::class.java) { v, m, p, n -> v.setEzCredData(m, p, n) }

    fun loadInlineVideo(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, InlineVideoModel::class.java) { v, m, p, n -> v.setInlineVideoData(m, p, n) }

    fun loadOnboarding(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, OnboardingModel::class.java) { v, m, p, n -> v.setOnboardingData(m, p, n) }

    fun loadShareApp(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ShareCardModel::class.java) { v, m, p, n -> v.setShareAppCardData(m, p, n) }

    fun loadGames(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, GamesModel::class.java) { v, m, p, n -> v.setGamesData(m, p, n) }

    fun loadSimpleCta(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, ShareCardModel::class.java) { v, m, p, n -> v.setShareCardResult(m, p, n) }

    fun loadListingVideos(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, KycVideoModel::class.java) { v, m, p, n -> v.setKycVideoData(m, p, n) }

    fun loadCourseImageCarousel(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, CarouselCardNew::class.java) { v, m, p, n -> v.setCarouselCardNewData(m, p, n) }

    fun loadStatsTiles(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, StatsTilesData::class.java) { v, m, p, n -> v.setStatsTilesData(m, p, n) }

    /**
     * Upcoming live classes use LiveClassesModelNew and their own setter, separate from
     * loadLiveClasses.
     */
    fun loadUpcomingLiveClasses(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, LiveClassesModelNew::class.java) { v, m, p, n -> v.setLiveClassesNewData(m, p, n) }

    fun loadPurchaseCourse(query: String?, position: Int, cacheKey: String?) =
        loadCard(query, position, cacheKey, PurchaseCourseDataModel::class.java) { v, m, p, n -> v.setPurchaseCourseData(m, p, n) }
}
