/*
 * Holds the state for a paged poster list and its filter tags. Both are fetched through
 * DataManager on the io scheduler, and results are delivered on the ui scheduler into LiveData as
 * Resource loading, success or error values. Posters are requested 20 at a time from the current
 * offset, and a success moves the offset forward only when a full page came back. Errors go to the
 * SessionViewModel, which this class registers with as listener, and onActionResult re-issues the
 * failed call by its tag. Every subscription is added to the injected CompositeDisposable.
 */
package grow.posters.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import app.data.DataManager
import app.ui.base.ApiError
import app.ui.base.ErrorHandler
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import app.store.util.isGreaterThan
import app.deeplink.rx.SchedulerProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.grow.common.MarketingFilterTag
import co.classplus.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.classplus.app.data.model.grow.posters.PostersModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.iron.psvql.R
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import rebus.permissionutils.PermissionEnum

class PosterViewModel @Inject constructor(private val dataManager: DataManager, private val compositeDisposable: CompositeDisposable, private val schedulerProvider: SchedulerProvider, val base: SessionViewModel) : ViewModel(), ErrorHandler {

    init {
        base.setListener(this)
    }

    /**
     * Offset sent with the next posters request: 0 means the first page, resetPaging sets it back
     * to 0, and only a full page advances it.
     */
    private var pageOffset = 0
    /**
     * hasMore and isLoading can be read by callers but are set only inside this class.
     */
    var hasMore = false
        private set
    // JVM name apart from ErrorHandler.isLoading(), which the property would otherwise clash with.
    @get:JvmName("isPostersLoading")
    var isLoading = false
        private set
    var selectedFilterTag: MarketingFilterTag? = null

    private val postersLiveData: MutableLiveData<Resource<PostersModel>> = MutableLiveData<Resource<PostersModel>>()
    private var filterTagsLiveData: MutableLiveData<Resource<PosterFilterTagsResponseModel>> = MutableLiveData<Resource<PosterFilterTagsResponseModel>>()
    private var actionLiveData = MutableLiveData<Resource<BaseResponseModel>>()

    fun getPosters(): LiveData<Resource<PostersModel>> {
        return postersLiveData
    }

    fun getFilterTags(): LiveData<Resource<PosterFilterTagsResponseModel>> {
        return filterTagsLiveData
    }

    private fun onBaseResponse(model: BaseResponseModel) {
        actionLiveData.postValue(Resource.success(model))
    }

    private fun onBaseError(e: Throwable?) {
        actionLiveData.postValue(Resource.error(ApiError(e as? RetrofitException)))
    }

    private fun onFilterTagsSuccess(model: PosterFilterTagsResponseModel) {
        when {
            // Only a non-empty tag list counts as success; a null or empty list posts a failure
            // instead.
            model.marketingFilterTags?.size.isGreaterThan(0) -> {
                filterTagsLiveData.postValue(Resource.success(model))
            }
            else -> {
                filterTagsLiveData.postValue(Resource.failure(java.lang.Exception("Error Occurred")))
            }
        }
    }

    private fun onFilterTagsError(e: Throwable?) {
        filterTagsLiveData.postValue(Resource.error(ApiError(e as? RetrofitException)))
        handleError(e as? RetrofitException, null, "API_POSTER_FILTER_TAGS")
    }

    /**
     * The clear flag travels on the model to the posters observer, and a null model posts an error
     * instead of a success.
     */
    private fun onPostersSuccess(clear: Boolean, model: PostersModel?) {
        model?.toClear = clear
        model?.let {
            postersLiveData.postValue(Resource.success(it))
        } ?: postersLiveData.postValue(Resource.error(Error(ClassplusApplication.context.getString(R.string.error_occured))))

        when {
            // With 20 items, 20 is not greater, so hasMore becomes true and the offset goes from 0
            // to 20. With 7 items, hasMore becomes false and the offset stays where it was. Null
            // data counts as 0 items.
            20.isGreaterThan(model?.data?.size ?: 0) -> {
                hasMore = false
            }
            else -> {
                hasMore = true
                pageOffset += 20
            }
        }

        // Cleared only after the page result and the paging state have both been updated.
        isLoading = false
    }

    /**
     * The offset is left unchanged here, so a repeated call asks for the same page again.
     */
    private fun onPostersError(e: Throwable?) {
        handleError(e as? RetrofitException, null, "API_POSTER_LIST")
        isLoading = false
        postersLiveData.postValue(Resource.error(ApiError(e as? RetrofitException)))
    }

    fun fetchPoster(id: Int) {
        compositeDisposable.add(dataManager.postPoster(dataManager.getToken(), createPosterIdBody(id)).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBaseResponse(model = it) }, {
                    onBaseError(e = it)
                }))
    }


    fun fetchFilterTags() {
        filterTagsLiveData.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getPosterFilterTags(dataManager.getToken()).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onFilterTagsSuccess(model = it) }, {
                    onFilterTagsError(e = it)
                }))
    }


    fun fetchPosters(filterTagId: Int, clear: Boolean) {
        isLoading = true
        // The reset happens before the offset is read for the request, so a clear fetch always
        // starts at offset 0.
        if (clear) resetPaging()
        postersLiveData.postValue(Resource.loading())
        compositeDisposable.add(dataManager.getPosters(dataManager.getToken(), filterTagId, 20, pageOffset).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onPostersSuccess(clear = clear, model = it) }, {
                    onPostersError(e = it)
                }))
    }

    /**
     * Builds the request body for fetchPoster as a JSON object with a single posterId field.
     */
    fun createPosterIdBody(id: Int): JsonObject {
        return JsonObject().apply {
            this.addProperty("posterId", id)
        }
    }

    fun resetPaging() {
        pageOffset = 0
        hasMore = true
    }

    override fun requestPermissions(vararg permissions: String): Array<out PermissionEnum> {
        return base.requestPermissions(*(permissions))
    }

    override fun handleError(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        base.handleError(e, bundle, tag)
    }

    /**
     * The call sent again once the session's token is refreshed: the posters of the selected tag,
     * from the first page again when the failed call was for it (a failed call leaves the offset).
     */
    override fun onActionResult(bundle: Bundle?, tag: String?) {
        // Tags that do not match either case are ignored, and the posters retry does nothing while
        // no filter tag is selected.
        when (tag) {
            "API_POSTER_FILTER_TAGS" -> fetchFilterTags()
            "API_POSTER_LIST" -> selectedFilterTag?.let { fetchPosters(it.id, pageOffset == 0) }
        }
    }

    override fun logEvent(bundle: Bundle?, event: String?) {
        base.logEvent(bundle, event)
    }

    companion object
}
