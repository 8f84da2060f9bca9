/*
 * Pages through the tutor's batches, filtered by search, sort order and an archived value, and
 * answers the screen's questions about the user's role. fetchBatches keeps offset, morePages and
 * loading between calls: isNewSearch true starts over, and false asks for the next page. A failed
 * fetch goes to the shared session with all four arguments in a Bundle, and onActionResult repeats
 * the fetch with them. The batches LiveData carries the page and its isNewSearch flag as an
 * untyped Pair, so both parts must be cast to be used.
 */
package app.ui.tutor.batches

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The tutor's batches from the backend, a page at a time: each answer is the page and whether it
 * starts a new list (true) or follows the rows already shown (false).
 */
class BatchesListViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val session: SessionViewModel
) : ViewModel(), ErrorHandler {

    init {
        session.setListener(this)
    }

    private val batches = MutableLiveData<Resource<Pair<Any?, Any?>>>()
    /**
     * Holds whether the user is a guest; only refreshData sets it.
     */
    private val signUp = MutableLiveData<Resource<Boolean>>()
    private var loading = false
    private var morePages = true
    private var offset = 0

    fun getBatchesLiveData(): LiveData<Resource<Pair<Any?, Any?>>> = batches

    fun getSignUpLiveData(): LiveData<Resource<Boolean>> = signUp

    override fun isGuest() = session.isGuest()

    fun isTutorFlow() = session.isTutor()

    override fun getHelpVideos(): ArrayList<HelpVideoData>? = session.getHelpVideos()

    override fun isLoading() = loading

    fun hasMorePages() = morePages

    /** Tutors add batches; faculty can't. */
    fun canAddBatch() = session.isTutor() && !session.isFaculty()

    /**
     * premiumStatus is compared with the YES value of AppConstants.STATUS, so any other value
     * means not paid.
     */
    fun isPaidTutor() = dataManager.premiumStatus == AppConstants.STATUS.YES.value

    /** A guest sees the sign-up prompt again. */
    fun refreshData() {
        // Success is posted even for a user who isn't a guest; the Boolean itself says whether to
        // prompt.
        signUp.value = Resource.success(session.isGuest())
    }

    fun fetchBatches(isNewSearch: Boolean, search: String?, sortBy: String, archived: Int) {
        if (isNewSearch) {
            // Only a new search rewinds. A following page sends the offset that the last success
            // left.
            offset = 0
            morePages = true
        }
        loading = true
        batches.value = Resource.loading()
        compositeDisposable.add(dataManager.getBatches(dataManager.authorization, search ?: "", sortBy, offset, PAGE_SIZE, archived)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                loading = false
                // Pages of 20 and then 12 leave offset 32 and morePages false. An empty or missing
                // list also ends paging.
                val page = response.data?.batchList?.size ?: 0
                offset += page
                morePages = page == PAGE_SIZE
                batches.value = Resource.success(Pair(response.data, isNewSearch))
            }, {
                loading = false
                batches.value = Resource.error(ApiError(it as? RetrofitException))
                session.handleError(it as? RetrofitException, Bundle().apply {
                    putBoolean("isNewSearch", isNewSearch)
                    putString("search", search)
                    putString("sortBy", sortBy)
                    // archived is saved too, so the retry asks with the same archived value.
                    putInt("archived", archived)
                }, API_BATCHES)
            }))
    }

    /** The batches asked for again once the session's token is refreshed. */
    override fun onActionResult(data: Bundle?, tag: String?) {
        if (tag == API_BATCHES && data != null) {
            // A missing archived reads as 0 from getInt, and a missing isNewSearch as false.
            fetchBatches(data.getBoolean("isNewSearch"), data.getString("search"), data.getString("sortBy") ?: "", data.getInt("archived"))
        }
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Rows asked for per request. Only a full page of this size keeps morePages true.
         */
        const val PAGE_SIZE = 20
        private const val API_BATCHES = "API_BATCHES"
    }
}
