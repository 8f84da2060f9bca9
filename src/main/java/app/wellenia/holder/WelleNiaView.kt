/*
 * Declares what the home card list's loader can ask of the screen that shows it. The full card
 * list arrives through setCards. Each card's content then arrives through the set…Data method that
 * matches its payload type, or onCardError arrives when that card fails. Every one of these calls
 * carries the card's position and an optional newPosition. Taps come back through onCardClick and
 * openDeeplink, and notifyItemChanged redraws a single row. An implementation keeps the list, so
 * any position it receives must index the list it last got from setCards.
 */
package app.wellenia.holder

import app.ui.base.BaseMvpView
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
import java.util.ArrayList

/**
 * The home cards screen as its presenter and adapter see it: the card list, each card's loaded
 * content or error by position, and the card actions.
 */
interface WelleNiaView : BaseMvpView {

    /**
     * The list may be null, so an implementation must treat null as no cards rather than assume a
     * list. The positions passed to every later method refer to this list.
     */
    fun setCards(list: ArrayList<WelleNiaModel>?)

    /**
     * Every set…Data method shares this shape: a non-null payload for one card, that card's
     * position, and a newPosition that callers may pass as null. Implementations must handle both
     * a number and null.
     */
    fun setInlineVideoData(data: InlineVideoModel, position: Int,newPosition:Int?)

    fun setFocusContentData(data: FocusContentModel, position: Int,newPosition:Int?)

    fun setFixedData(data: FixedModel, position: Int,newPosition:Int?)

    fun setGamesData(data: GamesModel, position: Int,newPosition:Int?)

    fun setShareAppCardData(data: ShareCardModel, position: Int,newPosition:Int?)

    /**
     * Only a position comes in, with no payload, so the implementation must look the card up in
     * its own list to decide what the tap does.
     */
    fun onCardClick(position: Int)

    fun setStaggeredTextData(data:StaggeredTextModel, position: Int,newPosition:Int?)

    fun setContentCarouselData(cards: ContentCarouselModel, position: Int,newPosition:Int?)

    fun setActionCarouselData(data: ActionCarouselModel, position: Int,newPosition:Int?)

    fun setPaymentCarouselData(data:PaymentCarouselCardModel, position: Int,newPosition:Int?)

    /**
     * setShareAppCardData, setShareCardResult and setShareCardData all take a ShareCardModel. Only
     * the method called, not the payload type, tells the implementation which case it is handling.
     */
    fun setShareCardResult(data: ShareCardModel, position: Int,newPosition:Int?)

    fun setStatsCardData(data: StatsCardModel, position: Int,newPosition:Int?)

    fun setCardResponseData(data: CardResponseModel, position: Int,newPosition:Int?)

    fun setOnboardingData(data:OnboardingModel,position: Int,newPosition:Int?)

    fun setShareCardData(data: ShareCardModel, position: Int,newPosition:Int?)

    fun setCarouselEventsData(data: CarouselEventsModel, position: Int,newPosition:Int?)

    fun setCourseListingData(data: CourseListingCardModel, position: Int,newPosition:Int?)

    fun setInfoTwoData(cards: InfoTwoModel, position: Int,newPosition:Int?)

    fun setPurchaseCourseData(data: PurchaseCourseDataModel, position: Int, newPosition: Int?)

    fun setCarouselFeaturedData(data: CarouselFeaturedCardModel, position: Int, newPosition: Int?)

    fun setKycVideoData(data: KycVideoModel, position: Int, newPosition: Int?)

    fun setWebViewData(data: WebViewModel, position: Int,newPosition:Int?)

    /**
     * Redraws just the row at this position without sending new data, for when that card's stored
     * model has already been changed in place.
     */
    fun notifyItemChanged(position: Int)

    fun setContinueLearningData(data: ContinueLearningModel, position: Int,newPosition:Int?)

    fun setLiveClassesNewData(data: LiveClassesModelNew, position: Int,newPosition:Int?)

    fun setTextListData(data:TextListModel,position:Int,newPosition: Int?)

    fun setFeedbackData(data: FeedbackModel, position: Int, newPosition: Int?)

    /**
     * Takes a DeeplinkModel instead of a position, so the caller supplies the target and the view
     * need not look up a card.
     */
    fun openDeeplink(deeplink: DeeplinkModel)

    fun setLiveClassesData(data: LiveClassesModel, position: Int,newPosition:Int?)

    fun setEzCredData(data: EzCredCardModel, position: Int,newPosition:Int?)

    fun setStatsTilesData(data: StatsTilesData, position: Int, newPosition: Int?)

    fun setCarouselCardsWithTextData(data: CarouselCardsWithTextModel, position: Int, newPosition: Int?)

    fun setListingWithoutFilterData(data: ListingWithoutFilterModel, position: Int,newPosition:Int?)

    fun setCarouselCardNewData(data: CarouselCardNew, position: Int, newPosition: Int?)

    fun setCourseFeedbackData(data: CourseFeedbackModel, position: Int, newPosition:Int?)

    /**
     * Takes the same position pair as the setters but no payload. It marks the card at that
     * position as failed, where a setter would have given it content.
     */
    fun onCardError(position: Int, newPosition: Int?)
}
