/*
 * Shows a list of WelleNiaModel cards in a RecyclerView, turning each card's type into a view type
 * and then into a matching holder and layout. Binding first settles the error, loading or loaded
 * state, then hands the model to the holder's bind. Many holders share the same cards list the
 * adapter reads, and some get callbacks that replace an entry's data and ask the attached
 * WelleNiaView to refresh that position. The status from setItemStatus is copied into holders at
 * bind time, while FEEDBACK_INPUT and LIVE holders capture welleNiaView at creation, so both
 * setters take effect only for later binds or later-created holders.
 */
package app.wellenia.holder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import app.wellenia.holder2.ActionCarouselViewHolder
import app.wellenia.holder2.CarouselCardsWithTextViewHolder
import app.wellenia.holder2.CarouselEventsViewHolder
import app.wellenia.holder2.CarouselFeaturedViewHolder
import app.wellenia.holder2.CarouselText1ViewHolder
import app.wellenia.holder2.CarouselText2ViewHolder
import app.wellenia.holder2.ContentCarouselInlineJwViewHolder
import app.wellenia.holder2.ContentCarouselViewHolder
import app.wellenia.holder2.ContentCarouselViewHolder2
import app.wellenia.holder2.ContentImageDescriptionViewHolder
import app.wellenia.holder2.ContinueLearningViewHolder
import app.wellenia.holder2.CourseImageCarouselViewHolder
import app.wellenia.holder2.EmptyCardViewHolder
import app.wellenia.holder2.EzCredViewHolder
import app.wellenia.holder2.FeedbackContentRatingViewHolder
import app.wellenia.holder2.FeedbackInputViewHolder
import app.wellenia.holder2.FeedbackOptionsViewHolder
import app.wellenia.holder2.FeedbackStarRatingViewHolder
import app.wellenia.holder2.FocusContentViewHolder
import app.wellenia.holder2.GamesListingViewHolder
import app.wellenia.holder2.ImageCarouselTitleTagViewHolder
import app.wellenia.holder2.InfoOneViewHolder
import app.wellenia.holder2.InfoTwoViewHolder
import app.wellenia.holder2.KycVideoCardHolder
import app.wellenia.holder2.LiveClassesViewHolder
import app.wellenia.holder2.ListingViewHolder
import app.wellenia.holder2.NoneCardViewHolder
import app.wellenia.holder2.OnboardingCardViewHolder
import app.wellenia.holder2.PaymentCarouselViewHolder
import app.wellenia.holder2.PurchaseCourseViewHolder
import app.wellenia.holder2.ShareAppViewHolder
import app.wellenia.holder2.ShareCardHolder
import app.wellenia.holder2.ShareCardViewHolder
import app.wellenia.holder2.StaggeredTextViewHolder
import app.wellenia.holder2.StatViewHolder
import app.wellenia.holder2.StatsTilesViewHolder
import app.wellenia.holder2.SubscriptionEndViewHolder
import app.wellenia.holder2.TextListViewHolder
import app.wellenia.holder2.UpcomingLiveClassesViewHolder
import app.wellenia.holder2.WebViewViewHolder
import co.classplus.app.data.model.wellenia.Feedback.FeedbackModel
import co.classplus.app.data.model.wellenia.cards.CardType
import co.classplus.app.data.model.wellenia.cards.DynamicCardData
import co.classplus.app.data.model.wellenia.cards.WelleNiaModel
import co.classplus.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.classplus.app.data.model.wellenia.webview.WebViewModel
import co.classplus.app.utils.AppConstants.WelleNia
import co.classplus.app.utils.AppConstants.STATUS
import co.iron.psvql.R
import java.util.ArrayList

/**
 * The cards list is kept as the reference the caller passed in, so the update methods below change
 * the caller's list in place, and holders given cards see the same entries.
 */
class WelleNiaAdapter(
    private val context: Context,
    private val cards: ArrayList<WelleNiaModel>,
    private val screenKey: String?
) : RecyclerView.Adapter<CardViewHolder>() {

    /**
     * Set later through setWelleNiaView. Until then it is null, and both the loading callback
     * and the item refresh after a model update are skipped.
     */
    private var welleNiaView: WelleNiaView? = null
    /**
     * Starts at STATUS.INVALID.value and changes only through setItemStatus; the value is copied
     * into each holder's status on bind.
     */
    private var itemStatus : Int = STATUS.INVALID.value

    /**
     * Every entry gets a row, including entries marked as errors, which render with their shimmer
     * and content hidden.
     */
    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * The view type is the integer that WelleNia maps from the card type's name. A null type
     * passes a null name, and onCreateViewHolder maps the result back through
     * WelleNia.getInstance.
     */
    override fun getItemViewType(position: Int): Int {
        val cardType: CardType? = cards[position].type
        return WelleNia.valueOfType(cardType?.name)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        // Set before holder.bind, so a holder's own bind can still change the background
        // afterwards.
        holder.itemView.setBackgroundColor(Color.parseColor("#f1f1f1"))

        val data: WelleNiaModel = cards[position]
        // Copied before the error check, so error cards also carry the current status even though
        // bind is skipped for them.
        holder.status = itemStatus
        // Holders are recycled, so the error text is hidden on every bind first; only the error
        // branch below can show it again.
        val tvError = holder.facultyNotAddedView
        if (tvError != null) {
            tvError.visibility = View.GONE
        }
        // Error cards return early without calling holder.bind, so none of the holder's
        // data-driven views are refreshed for them.
        if (data.hasError) {
            holder.shimmerView?.visibility = View.GONE
            holder.contentView?.visibility = View.GONE
            // Only a featured-carousel holder whose cacheKey matches "coowner_my_courses" ignoring
            // case shows the error text; a cacheKey of "COOWNER_MY_COURSES" matches too, while any
            // other holder type or key leaves the card blank.
            if (holder is CarouselFeaturedViewHolder && data.cacheKey.equals("coowner_my_courses"
                    , ignoreCase = true)) {
                // error has occurred for show all courses
                if (tvError != null) {
                    tvError.visibility = View.VISIBLE
                }
            }
            return
        }
        // A loading card shows only the shimmer, with 8 dp of padding above and below, and still
        // falls through to holder.bind below.
        if (data.isLoading) {
            holder.shimmerView?.visibility = View.VISIBLE
            holder.contentView?.visibility = View.GONE
            holder.shimmerView?.setPadding(0, ImageLoader.dpToPx(8f).toInt(), 0, ImageLoader.dpToPx(8f).toInt())
            holder.shimmerView?.startShimmer()
            // While a card is loading, the attached view's onCardClick is called with its position
            // on every bind of that card. Nothing is called until setWelleNiaView has been
            // used.
            if (welleNiaView != null) {
                welleNiaView?.onCardClick(position)
            }
        } else {
            // The shimmer is stopped before being hidden, so a recycled holder that was loading
            // does not keep animating out of sight.
            holder.shimmerView?.stopShimmer()
            holder.shimmerView?.visibility = View.GONE
            holder.contentView?.visibility = View.VISIBLE
        }
        // Reached for loading and loaded cards alike; the holder's bind receives the model in
        // either state.
        holder.bind(data)
    }

    /**
     * Any WelleNia value without its own branch falls to NoneCardViewHolder, which is given -1
     * instead of the incoming viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Each WelleNia value picks its holder and layout. Some holders get the shared cards
        // list, screenKey, the attached view or an update callback, depending on what they read or
        // change.
        return when (WelleNia.getInstance(viewType)) {
            // Holders that receive cards get the adapter's own list, not a copy, so they can read
            // or change entries at any position.
            WelleNia.PAYMENT_CAROUSEL_CARDS -> PaymentCarouselViewHolder(
                layoutInflater.inflate(R.layout.payment_cards, parent, false),
                viewType, context,
                cards
            )
            WelleNia.ACTION_CAROUSEL -> ActionCarouselViewHolder(
                layoutInflater.inflate(R.layout.major_actions_cards, parent, false),
                viewType, context, screenKey
            )
            WelleNia.BANNER_CAROUSEL -> ContentCarouselViewHolder(
                layoutInflater.inflate(R.layout.advertisement_cards, parent, false),
                viewType, context, screenKey
            )
            WelleNia.CAROUSEL_EVENTS -> CarouselEventsViewHolder(
                layoutInflater.inflate(R.layout.upcoming_events_cards, parent, false),
                viewType, context
            )
            WelleNia.CONTENT_CAROUSEL -> ContentCarouselViewHolder2(
                layoutInflater.inflate(R.layout.content_carousel_cards, parent, false),
                viewType, context
            )
            WelleNia.CONTINUE -> ContinueLearningViewHolder(
                layoutInflater.inflate(R.layout.continue_learning_cards, parent, false),
                viewType, context
            )
            WelleNia.EMPTY_RESOURCE -> EmptyCardViewHolder(
                layoutInflater.inflate(R.layout.empty_card, parent, false),
                viewType, context
            )
            WelleNia.INFO_1 -> InfoOneViewHolder(
                layoutInflater.inflate(R.layout.info_one_layout, parent, false),
                viewType, context, cards
            )
            WelleNia.INFO_2 -> InfoTwoViewHolder(
                layoutInflater.inflate(R.layout.info_two_layout, parent, false),
                viewType, context, cards
            )
            WelleNia.FOCUS_CONTENT -> FocusContentViewHolder(
                layoutInflater.inflate(R.layout.focus_content_card, parent, false),
                viewType, context, cards
            )
            // this::updateFeedbackModel is bound to this adapter, so the holder's feedback changes
            // are written into this adapter's cards and refreshed through its welleNiaView.
            WelleNia.FEEDBACK_STAR -> FeedbackStarRatingViewHolder(
                layoutInflater.inflate(R.layout.feedback_starrating_cards, parent, false),
                viewType, context, this::updateFeedbackModel, cards
            )
            WelleNia.FIXED -> SubscriptionEndViewHolder(
                layoutInflater.inflate(R.layout.subscription_end_card, parent, false),
                viewType, context
            )
            WelleNia.TEXT_LIST -> TextListViewHolder(
                layoutInflater.inflate(R.layout.text_list, parent, false),
                viewType, context
            )
            // This holder takes cards before the callback, the reverse of FEEDBACK_STAR and
            // FEEDBACK_OPTIONS, and its callback stores a CourseFeedbackModel rather than a
            // FeedbackModel.
            WelleNia.FEEDBACK_CONTENT_RATING -> FeedbackContentRatingViewHolder(
                layoutInflater.inflate(R.layout.feedback_content_rating_cards, parent, false),
                viewType, context, cards, this::updateCourseFeedbackModel
            )
            // welleNiaView is read when the holder is created, so holders made before
            // setWelleNiaView keep the null they were given.
            WelleNia.FEEDBACK_INPUT -> FeedbackInputViewHolder(
                layoutInflater.inflate(R.layout.feedback_input_card, parent, false),
                viewType, context, welleNiaView, this::updateFeedbackModel
            )
            // Shares updateFeedbackModel with FEEDBACK_STAR and FEEDBACK_INPUT, so all three
            // feedback holders replace an entry's data in the same way.
            WelleNia.FEEDBACK_OPTIONS -> FeedbackOptionsViewHolder(
                layoutInflater.inflate(R.layout.feedback_options_cards, parent, false),
                viewType, context, this::updateFeedbackModel, cards
            )
            WelleNia.STATS -> StatViewHolder(
                layoutInflater.inflate(R.layout.stat_cards, parent, false),
                viewType, context
            )
            WelleNia.SHARE -> ShareAppViewHolder(
                layoutInflater.inflate(R.layout.share_app_cards, parent, false),
                viewType, context, cards
            )
            WelleNia.CAROUSEL_CARDS_WITH_TEXT_1 -> CarouselText1ViewHolder(
                layoutInflater.inflate(R.layout.carousel_text_1, parent, false),
                viewType, context
            )
            WelleNia.EZ_CREDIT -> EzCredViewHolder(
                layoutInflater.inflate(R.layout.layout_ez_cred_card, parent, false),
                viewType, context, cards
            )
            WelleNia.JW_INLINE_LIST -> ContentCarouselInlineJwViewHolder(
                layoutInflater.inflate(R.layout.content_carousel_inline_jw, parent, false),
                viewType, context
            )
            WelleNia.ONBOARDING_PROGESS -> OnboardingCardViewHolder(
                layoutInflater.inflate(R.layout.progress_cards, parent, false),
                viewType, context, cards
            )
            WelleNia.SHARE_APP_NEW -> ShareCardViewHolder(
                layoutInflater.inflate(R.layout.share_app_cards_new, parent, false),
                viewType, context, cards
            )
            WelleNia.GAMES_LISTING -> GamesListingViewHolder(
                layoutInflater.inflate(R.layout.games_cards, parent, false),
                viewType, context, cards
            )
            WelleNia.SIMPLE_CTA_HEADING -> ShareCardHolder(
                layoutInflater.inflate(R.layout.kyc_change_card, parent, false),
                viewType, context, cards
            )
            WelleNia.LISTING_VIDEOS -> KycVideoCardHolder(
                layoutInflater.inflate(R.layout.kyc_video_cards, parent, false),
                viewType, context, cards
            )
            WelleNia.UPCOMING_LIVE_CLASSES -> UpcomingLiveClassesViewHolder(
                layoutInflater.inflate(
                    R.layout.item_home_upcoming_live_classes_container,
                    parent,
                    false
                ),
                viewType, context
            )
            // Like FEEDBACK_INPUT, this holder keeps the welleNiaView that is current when it
            // is created.
            WelleNia.LIVE -> LiveClassesViewHolder(
                layoutInflater.inflate(R.layout.item_live_classes_container, parent, false),
                viewType, context, welleNiaView
            )

            // Uses the same layout as COURSE_IMAGE_CAROUSEL_NEW but a different holder class; the
            // layout is shared, the binding logic is not.
            WelleNia.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG -> ContentImageDescriptionViewHolder(
                layoutInflater.inflate(R.layout.content_carousel_image_description, parent, false),
                viewType, context, screenKey
            )
            WelleNia.COURSE_LISTING_FILTER_SORT_1 -> CarouselFeaturedViewHolder(
                layoutInflater.inflate(R.layout.carousel_featured_cards, parent, false),
                viewType, context, screenKey
            )
            WelleNia.CAROUSEL_CARDS_WITH_TEXT_2 -> CarouselText2ViewHolder(
                layoutInflater.inflate(R.layout.carousel_text_2, parent, false),
                viewType, context
            )
            WelleNia.CAROUSEL_CARDS_WITH_TEXT_3 -> CarouselCardsWithTextViewHolder(
                layoutInflater.inflate(R.layout.carousel_text_3, parent, false),
                viewType, context
            )
            WelleNia.STAGGERED_TEXT -> StaggeredTextViewHolder(
                layoutInflater.inflate(R.layout.staggered_cards, parent, false),
                viewType, context, cards, screenKey
            )
            WelleNia.IMAGE_CAROUSEL_TITLE_TAG -> ImageCarouselTitleTagViewHolder(
                layoutInflater.inflate(R.layout.content_carousel_title_tag, parent, false),
                viewType, context, screenKey
            )
            WelleNia.LISTING_WITHOUT_FILTER_SORT -> ListingViewHolder(
                layoutInflater.inflate(R.layout.enquiries_cards, parent, false),
                viewType, context, cards
            )
            // The holder reports the measured height through updateWebViewHeight, which stores it
            // in the card's WebViewModel and asks for that row to be refreshed.
            WelleNia.WEB_VIEW -> WebViewViewHolder(
                layoutInflater.inflate(R.layout.card_web_view, parent, false),
                viewType, context, this::updateWebViewHeight
            )
            WelleNia.COURSE_IMAGE_CAROUSEL_NEW -> CourseImageCarouselViewHolder(
                layoutInflater.inflate(R.layout.content_carousel_image_description, parent, false),
                viewType, context, screenKey
            )
            WelleNia.STATS_TILES_CARD -> StatsTilesViewHolder(
                layoutInflater.inflate(R.layout.stats_tiles_cards, parent, false),
                viewType, context
            )
            WelleNia.PURCHASE_COURSE_DESIGN_CARD -> PurchaseCourseViewHolder(
                layoutInflater.inflate(R.layout.dynamic_card_root_purchase_course, parent, false),
                viewType, context
            )
            else -> NoneCardViewHolder(
                layoutInflater.inflate(R.layout.none_card, parent, false),
                -1, context
            )
        }
    }

    /**
     * Nothing is redrawn here; rows pick up the new status only when they are bound again.
     */
    fun setItemStatus(status: Int) {
        itemStatus = status
    }

    /**
     * From the next bind on, loading cards call onCardClick and the update methods can refresh
     * rows; FEEDBACK_INPUT and LIVE holders that already exist keep the view they were created
     * with.
     */
    fun setWelleNiaView(welleNiaView: WelleNiaView) {
        this.welleNiaView = welleNiaView
    }

    /**
     * Replaces the whole data of the entry with a new DynamicCardData wrapping courseFeedback. The
     * refresh goes through welleNiaView, not this adapter's notifyItemChanged, so with no view
     * attached the list holds the new model and the row shows it only on its next bind. The
     * position must be a valid index into cards.
     */
    fun updateCourseFeedbackModel(position: Int, courseFeedback: CourseFeedbackModel) {
        //Update the model
        cards[position].data = DynamicCardData(courseFeedback)
        welleNiaView?.notifyItemChanged(position)
    }

    /**
     * Same flow as updateCourseFeedbackModel, but for a FeedbackModel; the previous data of that
     * entry is dropped, not merged.
     */
    fun updateFeedbackModel(position: Int, feedback: FeedbackModel) {
        //Update the model
        cards[position].data = DynamicCardData(feedback)
        welleNiaView?.notifyItemChanged(position)
    }

    fun updateWebViewHeight(position: Int, height: Int) {
        // Reads the current wrapper's inner data and treats it as a WebViewModel; when it is null,
        // no height is stored and the entry is rewrapped around null.
        val data = cards[position].data
        val webViewModel = data?.data as WebViewModel?
        webViewModel?.height = height
        // The same WebViewModel object is wrapped again; for example, a reported height of 640 is
        // written into that model first, then the new wrapper replaces the entry and the row is
        // refreshed through welleNiaView.
        cards[position].data = DynamicCardData(
            webViewModel
        )
        welleNiaView?.notifyItemChanged(position)
    }

}
