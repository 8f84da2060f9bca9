/*
 * Loads pages of chat users and of filter options from DataManager, and sends a chosen set of user
 * ids as a group request. Each request subscribes on the io scheduler, delivers on the ui
 * scheduler and is added to compositeDisposable. Every handler except the group-success one
 * returns early when no view is attached. pageOffset, hasMore and loading are shared by both
 * listing paths: success handlers move pageOffset forward by pageSize after a page that signals
 * more data, and resetPagination rewinds it first whenever dateFlag is true.
 */
package app.chat.participants

import android.os.Bundle
import android.text.TextUtils
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.chatV2.ChatUsersResponseModel
import co.classplus.app.data.model.chatV2.filters.FiltersData
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.iron.psvql.R
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class GroupParticipantsPresenter<V : GroupParticipantsMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), GroupParticipantsMvpPresenter<V>{

    /**
     * Sent with every listing request and also the threshold for a full page: a user reply shorter
     * than 20 ends paging.
     */
    private var pageSize: Int = 20
    /**
     * Offset of the next page to ask for; only success handlers advance it and only
     * resetPagination sets it back to 0.
     */
    private var pageOffset: Int = 0
    private var hasMore: Boolean = true
    private var loading: Boolean = false
    private var includeTutors: Boolean = false

    companion object {
        const val PARAM_ACTION = "PARAM_ACTION"
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_CONVERSATION_LIST = "PARAM_CONVERSATION_LIST"

        const val TAG_REQUEST_CREATE_GROUP = "API_CREATE_GROUP"
        const val TAG_REQUEST_GET_USERS = "API_GET_USERS"
    }

    /**
     * Sends the current pageSize and pageOffset, so with dateFlag false it asks for the page after
     * the last one that advanced the offset. reset does not shape the request; it is only handed
     * on to handleUsersResponse.
     */
    override fun loadUsersWithFilters(selectedType: String?, dateFlag : Boolean,
                                      selectedOrder : String?, batchId: HashSet<Int>,
                                      courseId: HashSet<Int>, appDownloadsId: HashSet<Int>,
                                      userType: HashSet<Int>, reset: Boolean) {
        mvpView.showLoading()
        loading = true
        if (dateFlag)
            resetPagination()

        if (includeTutors)
            userType.add(3)

        // An empty set is sent as null; otherwise HashSet.toString with spaces stripped gives a
        // bracketed list, e.g. {4, 7} becomes "[4,7]", in the set's iteration order.
        val selectedBatches: String? = if (batchId.size == 0) null else batchId.toString().replace(" ", "")
        val selectedCourses: String? = if (courseId.size == 0) null else courseId.toString().replace(" ", "")
        val selectedUserTypes: String? = if (userType.size == 0) null else userType.toString().replace(" ", "")
        val selectedAppDownloads: String? = if (appDownloadsId.size == 0) null else appDownloadsId.toString().replace(" ", "")
        compositeDisposable.add(dataManager.getUsersWithFilters(dataManager.accessToken,
            selectedType, if(TextUtils.isEmpty(selectedOrder)) null else selectedOrder, selectedBatches, selectedCourses, selectedAppDownloads,
            selectedUserTypes, pageSize, pageOffset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleUsersResponse(dateFlag, reset, it)
            }) { handleUsersError(it) })
    }

    /**
     * Fetches FiltersData rather than users, and unlike loadUsersWithFilters it does not set
     * loading to true.
     */
    override fun searchUsers(dateFlag : Boolean, selectedType: String?, selectedOrder: String?) {
        mvpView.showLoading()
        if (dateFlag)
            resetPagination()

        // paging parameters are only sent along with a type
        compositeDisposable.add(dataManager.getChatUsers(dataManager.accessToken, selectedType,
            selectedOrder,
            if(TextUtils.isEmpty(selectedType)) null else pageSize,
            if(TextUtils.isEmpty(selectedType)) null else pageOffset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ handleFilterResponse(selectedType, dateFlag, it) })
            { handleFilterError(it) })
    }

    private fun handleFilterResponse(selectedType: String?, dateFlag: Boolean, response: FiltersData) {
        if (!isViewAttached)
            return

        // selectedType picks the list that decides hasMore: containing "1" checks batches,
        // otherwise containing "2" checks courses. With pageSize 20, 20 batches keep hasMore true
        // and move pageOffset from 0 to 20, while 12 set hasMore false and leave the offset. A
        // null type or one with neither digit always takes the last branch and advances.
        if (selectedType?.contains("1") == true && response.data.batchData.batchesList.size < pageSize) {
            setHasMore(false)
        } else if (selectedType?.contains("2") == true && response.data.courseData.coursesList.size < pageSize) {
            setHasMore(false)
        } else {
            setHasMore(true)
            pageOffset += pageSize
        }

        mvpView.setFilters(dateFlag, response)
        mvpView.hideLoading()
        loading = false
    }

    /**
     * A throwable that is not a RetrofitException reaches handleError as null; no bundle is
     * passed.
     */
    private fun handleFilterError(it: Throwable) {
        if (!isViewAttached)
            return

        mvpView.hideLoading()
        loading = false
        handleError(it as? RetrofitException, null, TAG_REQUEST_GET_USERS)
    }

    fun resetPagination() {
        pageOffset = 0
        hasMore = true
    }

    private fun handleUsersError(it: Throwable?) {
        if (!isViewAttached)
            return

        mvpView.hideLoading()
        loading = false
        handleError(it as? RetrofitException, null, TAG_REQUEST_GET_USERS)
    }

    /**
     * filterFlag carries dateFlag and searchFlag carries reset. At least pageSize users count as a
     * full page: 20 users move pageOffset from 0 to 20 and keep hasMore true, 7 users set hasMore
     * false and leave the offset. The view's first flag is the inverse of filterFlag.
     */
    private fun handleUsersResponse(filterFlag: Boolean, searchFlag: Boolean, chatUsersResponseModel: ChatUsersResponseModel) {

        if (!isViewAttached)
            return

        hasMore = if (chatUsersResponseModel.data.users.size >= pageSize) {
            pageOffset += pageSize
            true
        } else
            false

        mvpView.setUsers(!filterFlag, chatUsersResponseModel.data.users,
                chatUsersResponseModel.data.totalCount, chatUsersResponseModel.data.recipientAllowed, searchFlag)
        mvpView.hideLoading()
        loading = false
    }

    /**
     * Only the map keys are sent as participant ids; the ChatUser values are ignored. A null or
     * empty map shows a message and sends nothing.
     */
    override fun createGroup(conversationId: String?, users: HashMap<Int, ChatUser>?, action: Int) {
        val userIds = ArrayList<Int>()

        users?.forEach {
            userIds.add(it.key)
        }

        if (userIds.isEmpty()) {
            mvpView.showMessage(ClassplusApplication.instance.getString(R.string.select_atleast_one_participant))
            return
        }

        mvpView.showLoading()
        compositeDisposable.add(dataManager.createGroup(dataManager.accessToken, buildCreateGroupRequest(conversationId, userIds, action))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ handleParticipantsAdded(it) }) {
                    handleGroupCreateError(conversationId, action, userIds, it)
                })
    }

    /**
     * Produces {"_conversationId", "action", "participantIdList": [ids]}; Gson's addProperty
     * writes a null conversationId as JSON null.
     */
    fun buildCreateGroupRequest(conversationId: String?, usersList: ArrayList<Int>?, action: Int): JsonObject {
        val jsonObject = JsonObject()

        jsonObject.addProperty("_conversationId", conversationId)
        jsonObject.addProperty("action", action)
        jsonObject.add("participantIdList", Gson().toJsonTree(usersList, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray)

        return jsonObject
    }

    /**
     * The first parameter holds the conversation id and the list parameter holds the participant
     * ids; they go into the bundle with the action so handleError receives them.
     */
    private fun handleGroupCreateError(it: String?, action: Int, conversationId: ArrayList<Int>, throwable: Throwable) {
        if (!isViewAttached)
            return

        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, it)
        bundle.putInt(PARAM_ACTION, action)
        bundle.putIntegerArrayList(PARAM_CONVERSATION_LIST, conversationId)
        handleError(throwable as? RetrofitException, bundle, TAG_REQUEST_CREATE_GROUP)
    }

    /**
     * The response body is not read; any successful reply counts as the participants being added.
     */
    private fun handleParticipantsAdded(response: BaseResponseModel) {
        mvpView.hideLoading()
        mvpView.onParticipantsAdded()
    }

    override fun hasMore() = hasMore

    override fun isLoading() = loading

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
