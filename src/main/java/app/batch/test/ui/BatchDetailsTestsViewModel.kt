/*
 * Pages a batch's tests from the backend, PAGE_SIZE at a time, and publishes them as grouped rows
 * through LiveData. The full list and a search keep separate accumulated lists. They share the
 * loading and hasMore flags, so only one load runs at a time, and starting a search also resets
 * paging for the full list. fetchTests and searchTests start over at offset 0, while loadMoreTests
 * continues from the size of the list it extends. A student's test link is fetched and published
 * on its own.
 */
package app.batch.test.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.ui.base.ApiError
import app.ui.base.Resource
import app.ui.base.SessionViewModel
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.TestBaseModel
import co.classplus.app.data.model.batch.tests.BatchTestsModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.model.peerchallenge.FooterCard
import co.classplus.app.data.model.peerchallenge.ScoreBoardSummary
import co.classplus.app.data.model.student.TestLinkModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import rebus.permissionutils.PermissionEnum

/** A page of the batch's tests as the tab shows it: rows under their titles, the batch's student count and cards. */
class TestsPage(
    val testList: List<TestListItem>,
    val totalCount: Int,
    val scoreBoardSummary: ScoreBoardSummary?,
    val footerCard: FooterCard?
)

/** The rows found for a search text. */
class TestsSearch(val searchText: String?, val isSearchResult: Boolean, val testList: List<TestListItem>)

/** A test's link, with the test it opens. */
class TestLinkResult(val testLink: TestLinkModel.TestLink?, val test: TestBaseModel)

/**
 * The batch's tests, a page at a time from the backend, grouped under titles by when they run
 * (ongoing, upcoming, past); a search keeps its own list.
 */
class BatchDetailsTestsViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: SessionViewModel
) : ViewModel() {

    private val tests = ArrayList<TestBaseModel>()
    /**
     * Holds only the results for searchText, built up page by page.
     */
    private val found = ArrayList<TestBaseModel>()
    /**
     * The search text that found belongs to. A response for any other text is not added.
     */
    private var searchText: String? = null
    /**
     * loading and hasMore are shared by the full list and the search. A load of either one blocks
     * loading more of the other, and hasMore reflects whichever page came back last.
     */
    private var loading = false
    private var hasMore = true
    private var lastPage: BatchTestsModel.Data? = null

    private val testsLiveData = MutableLiveData<Resource<TestsPage>>()
    private val searchTestsLiveData = MutableLiveData<Resource<TestsSearch>>()
    private val testLinkLiveData = MutableLiveData<Resource<TestLinkResult>>()

    fun getTestsLiveData(): LiveData<Resource<TestsPage>> = testsLiveData
    fun getSearchTestsLiveData(): LiveData<Resource<TestsSearch>> = searchTestsLiveData
    fun getTestLinkLiveData(): LiveData<Resource<TestLinkResult>> = testLinkLiveData

    fun isTutor() = base.isTutor()
    fun isStudent() = base.isStudent()
    fun getHelpVideos(): ArrayList<HelpVideoData>? = base.getHelpVideos()
    fun getOrganizationDetails(): OrganizationDetails? = base.getOrganizationDetails()
    fun getDataManager() = dataManager
    fun isBatchOwner(ownerId: Int) = ownerId == dataManager.getCurrentUserId()
    /**
     * Null permission names are dropped before asking SessionViewModel for their enums.
     */
    fun checkPermissions(vararg permissions: String?): Array<PermissionEnum> =
        base.getPermissionEnums(*permissions.filterNotNull().toTypedArray())

    /** The full list's rows as loaded so far. */
    fun getTestList(): List<TestListItem> = group(tests)

    /** Page one of the full list. */
    fun fetchTests(batchCode: String?) {
        // Clearing first makes the page-one result replace what was shown instead of adding to it.
        tests.clear()
        hasMore = true
        // fetchTests passes an empty callback, so its callers learn the result only through
        // testsLiveData.
        load(batchCode, null, 0) {}
    }

    /** Page one of the tests matching the text. */
    fun searchTests(batchCode: String?, query: String) {
        // searchText is set before the request so that the response check in load matches this
        // query.
        searchText = query
        found.clear()
        hasMore = true
        load(batchCode, query, 0) {}
    }

    fun resetSearch() {
        searchText = null
        found.clear()
    }

    /** The next page of the full list, or of the search when a text is given; tells whether a page came. */
    fun loadMoreTests(batchCode: String?, query: String?, onLoaded: (Boolean) -> Unit) {
        // A call made while any load is running, or after a short page, does nothing, and onLoaded
        // is then not called.
        if (loading || !hasMore) return
        // The offset is the number of tests already held. After two full pages of the full list,
        // tests.size is 40, so the next request starts at 40.
        load(batchCode, query, if (query == null) tests.size else found.size, onLoaded)
    }

    private fun load(batchCode: String?, query: String?, offset: Int, onLoaded: (Boolean) -> Unit) {
        loading = true
        // Loading is published only to the live data of the list being loaded.
        if (query == null) testsLiveData.value = Resource.loading() else searchTestsLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.fetchBatchTests(dataManager.getToken(), batchCode, PAGE_SIZE, offset, query)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                loading = false
                val page = response.data
                val list = page?.tests.orEmpty()
                // A page shorter than PAGE_SIZE ends paging: 20 tests keep hasMore true, while 13
                // set it false. An empty or missing page also ends it.
                hasMore = list.size >= PAGE_SIZE
                if (query == null) {
                    lastPage = page
                    tests.addAll(list)
                    // The whole accumulated list is regrouped on every page, so no duplicate title
                    // appears where a page boundary falls inside a run.
                    testsLiveData.value = Resource.success(TestsPage(group(tests), page?.totalStudents ?: 0,
                        page?.scoreBoardSummary, page?.footerCard))
                } else if (query == searchText) {
                    found.addAll(list)
                    searchTestsLiveData.value = Resource.success(TestsSearch(query, true, group(found)))
                }
                // onLoaded gets true for the first page (offset 0) and false for later pages. It
                // is called even when a search response was not applied.
                onLoaded(offset == 0)
            }, {
                // loading is cleared on failure too, so a later loadMoreTests can try again.
                // hasMore is left as it was.
                loading = false
                // Errors other than RetrofitException reach ApiError as null.
                val error = ApiError(it as? RetrofitException)
                if (query == null) testsLiveData.value = Resource.error(error)
                else searchTestsLiveData.value = Resource.error(error)
            }))
    }

    /** A student's link to take the test. */
    fun fetchTestLink(test: TestBaseModel) {
        // The test travels with its link in the result, so the observer knows which test the link
        // opens.
        testLinkLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.fetchTestLink(dataManager.getToken(), test.batchTestId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                testLinkLiveData.value = Resource.success(TestLinkResult(it.data, test))
            }, {
                testLinkLiveData.value = Resource.error(ApiError(it as? RetrofitException))
            }))
    }

    /** A title before each run of tests of one kind (ongoing, upcoming, past), in the order they come. */
    private fun group(list: List<TestBaseModel>): List<TestListItem> {
        val rows = ArrayList<TestListItem>()
        var last: Int? = null
        for (test in list) {
            // A title is added whenever testDateType differs from the previous test's, and always
            // before the first test. For example, ongoing, ongoing, past gives title, row, row,
            // title, row. A type that returns after a different run gets another title.
            if (test.testDateType != last) {
                rows.add(HeaderItemUiModel(ClassplusApplication.context.getString(title(test.testDateType))))
                last = test.testDateType
            }
            rows.add(TestItemUiModel(test))
        }
        return rows
    }

    /**
     * Types are compared by enum ordinal because testDateType is an Int. Any value other than
     * OnGoing's or Upcoming's gets the past title.
     */
    private fun title(dateType: Int) = when (dateType) {
        TestBaseModel.TestDateType.OnGoing.ordinal -> R.string.ongoing_tests
        TestBaseModel.TestDateType.Upcoming.ordinal -> R.string.upcoming_tests
        else -> R.string.past_tests
    }

    override fun onCleared() {
        // Disposing here stops any request still running, so no callback writes to the live data
        // after the model is cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
