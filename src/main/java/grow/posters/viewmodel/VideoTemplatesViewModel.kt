/*
 * Loads the video tab's categories and its paged templates through DataManager, and publishes each
 * request's state (loading, success, failure or error) on two LiveData streams for the screen to
 * observe. Requests run on the io scheduler and reply on the ui scheduler. Every subscription goes
 * into one CompositeDisposable, which onCleared disposes. The paging state (offset, hasMore,
 * loading) lives here and is not tied to a category, so a new category needs a refresh before its
 * first next-page call. Failed calls go to base with a tag and a bundle, and onActionResult
 * replays a request from that same tag and bundle.
 */
package grow.posters.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.store.util.isGreaterThan
import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.grow.common.MarketingFilterTag
import co.classplus.app.data.model.grow.videos.VideoCollateralFiltersResponse
import co.classplus.app.data.model.grow.videos.VideoTemplatesModel
import co.classplus.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The video templates tab: the categories with the "my videos" banner, and the templates of the
 * current category, page by page.
 */
class VideoTemplatesViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    val base: SessionViewModel
) : ViewModel(), ErrorHandler {

    /**
     * Registers this view model with base as its listener, the pairing that handleError and
     * onActionResult depend on.
     */
    init {
        base.setListener(this)
    }

    /**
     * Offset of the next page to request. It is reset to 0 by a refresh and grows by PAGE_SIZE
     * only after a full page.
     */
    private var pageOffset = 0
    /**
     * Starts false. A refresh or a full page sets it true, and a short page sets it false.
     */
    private var hasMore = false
    /**
     * True from the start of fetchTemplates until its request succeeds or fails; isLoading exposes
     * it.
     */
    private var loading = false
    /**
     * Only stored and returned here. fetchTemplates takes its category as an argument and never
     * reads this field.
     */
    private var currentTag: MarketingFilterTag? = null

    private val filtersLiveData = MutableLiveData<Resource<VideoCollateralFiltersResponse>>()
    private val templatesLiveData = MutableLiveData<Resource<VideoTemplatesModel>>()

    fun filtersResource(): LiveData<Resource<VideoCollateralFiltersResponse>> = filtersLiveData

    fun templatesResource(): LiveData<Resource<VideoTemplatesModel>> = templatesLiveData

    fun currentTag(): MarketingFilterTag? = currentTag

    fun setCurrentTag(tag: MarketingFilterTag) {
        currentTag = tag
    }

    override fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    fun loadFilters() {
        filtersLiveData.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getVideoFilters(dataManager.getToken())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // A reply without categories is a failure: the tab has nothing to show.
                if (it.videoFilters?.templateCategories?.size.isGreaterThan(0)) {
                    filtersLiveData.postValue(Resource.success(it))
                } else {
                    // Posted as a failure, not an error, and not passed to handleError, so no
                    // retry tag is recorded for an empty reply.
                    filtersLiveData.postValue(Resource.failure(Exception("Error Occurred")))
                }
            }, {
                // The cast yields null for errors that are not RetrofitException, and both
                // ApiError and handleError then receive null.
                filtersLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
                handleError(it as? RetrofitException, null, "API_VIDEO_FILTERS")
            }))
    }

    /** With refresh, the category's first page replaces the list; otherwise its next page is appended. */
    fun fetchTemplates(category: String?, refresh: Boolean) {
        // Set before the request and cleared in both callbacks, so isLoading is true only while a
        // page is in flight.
        loading = true
        if (refresh) {
            // A refresh restarts at offset 0 and assumes there are more pages until a reply shows
            // otherwise.
            pageOffset = 0
            hasMore = true
        }
        templatesLiveData.postValue(Resource.loading())
        // The request uses pageOffset as it stands now. The offset only advances in the success
        // callback, so two calls made before a reply both ask for the same page.
        compositeDisposable.add(dataManager.getVideoTemplates(dataManager.getToken(), category, PAGE_SIZE, pageOffset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // Tags the reply with refresh, so the observer can tell a first page from a next
                // page.
                it.toClear = refresh
                // A page shorter than PAGE_SIZE is the last one.
                if (PAGE_SIZE.isGreaterThan(it.videoTemplates?.size ?: 0)) {
                    hasMore = false
                } else {
                    hasMore = true
                    // With PAGE_SIZE 20, a page of 20 moves the offset from 0 to 20 and keeps
                    // hasMore true. A page of 7, or a null list counted as 0, sets hasMore false
                    // and leaves the offset unchanged.
                    pageOffset += PAGE_SIZE
                }
                loading = false
                templatesLiveData.postValue(Resource.success(it))
            }, {
                loading = false
                // The bundle keeps the call's arguments so onActionResult can repeat this exact
                // request. The filters call needs none, so it passes null.
                handleError(it as? RetrofitException, Bundle().apply {
                    putString("category", category)
                    putBoolean("refresh", refresh)
                }, "API_VIDEO_TEMPLATES")
                templatesLiveData.postValue(Resource.error(ApiError(it as? RetrofitException)))
            }))
    }

    override fun handleError(exception: RetrofitException?, data: Bundle?, tag: String?) {
        base.handleError(exception, data, tag)
    }

    /** The call sent again once the session's token is refreshed. */
    override fun onActionResult(data: Bundle?, tag: String?) {
        // These tags match the ones given to handleError. A templates retry without a bundle does
        // nothing, and any other tag is ignored.
        when (tag) {
            "API_VIDEO_FILTERS" -> loadFilters()
            "API_VIDEO_TEMPLATES" -> data?.let { fetchTemplates(it.getString("category"), it.getBoolean("refresh")) }
        }
    }

    override fun onCleared() {
        // Disposing cancels any request still in flight, so no reply posts to a cleared view
        // model.
        compositeDisposable.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Serves both as the page size sent to the server and as the threshold that ends paging.
         */
        const val PAGE_SIZE = 20
    }
}
