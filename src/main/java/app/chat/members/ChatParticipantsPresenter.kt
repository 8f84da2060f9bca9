/*
 * Runs a chat conversation's participants screen: it loads the participant list page by page,
 * removes a participant, switches a participant's reply permission, renames a group and creates a
 * group. Each action is an RxJava call through DataManager that runs on the io scheduler, is
 * observed on the ui scheduler, and adds its disposable to the shared CompositeDisposable. When a
 * call fails, its error handler saves the request's arguments in a Bundle under PARAM_ keys and
 * passes it, with an API_ tag, to handleError. retryApiCall later reads the same tag and keys to
 * send the call again. The paging fields persist between loadParticipants calls, so each load
 * fetches the next page.
 */
package app.chat.members

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.chat.CreateConversationResponse
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.iron.psvql.R
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import javax.inject.Inject

class ChatParticipantsPresenter<V : ChatParticipantsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ParticipantsPresenterContract<V> {

    //Pagination
    override var loading: Boolean = false
    /**
     * Start position of the next page. It moves forward by pageSize only after a full page
     * arrives, and resetPaging sets it back to 0.
     */
    var offset = 0
    /**
     * Rows requested per load. It is also the cut-off for paging: a page shorter than this sets
     * hasMore to false.
     */
    var pageSize = 20
    /**
     * Set to false once a short page arrives, and set back to true by resetPaging or by a full
     * page.
     */
    override var hasMore = true


    companion object {
        /**
         * Each error handler writes the PARAM_ keys that the retryApiCall branch for its API_ tag
         * reads back. A key and its tag must stay paired for retries to rebuild the same request.
         */
        const val PARAM_TO_CLEAR = "PARAM_TO_CLEAR"
        const val PARAM_QUERY = "PARAM_QUERY"
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_PARTICIPANT_ID = "PARAM_PARTICIPANT_ID"
        const val PARAM_GROUP_NAME = "PARAM_GROUP_NAME"
        const val PARAM_REPLY_STATUS = "PARAM_REPLY_STATUS"
        const val PARAM_CONVERSATION_TYPE = "PARAM_CONVERSATION_TYPE"
        const val PARAM_CONVERSATION_NAME = "PARAM_CONVERSATION_NAME"
        const val PARAM_CONVERSATION_LIST = "PARAM_CONVERSATION_LIST"
        const val API_GET_PARTICIPANTS_LIST = "API_GET_PARTICIPANTS_LIST"
        const val API_REMOVE_PARTICIPANT = "API_REMOVE_PARTICIPANT"
        const val API_SWITCH_REPLY_STATUS = "API_SWITCH_REPLY_STATUS"
        const val API_UPDATE_GROUP_NAME = "API_UPDATE_GROUP_NAME"
        const val API_CREATE_GROUP = "API_CREATE_GROUP"

    }

    override fun loadParticipants(toClear: Boolean, conversationId: String, search: String) {
        // Loading stays true until either the success or the error handler clears it.
        getView().showLoading()
        loading = true
        // The reset runs before the request is built, so a refresh or new search sends offset 0.
        // Otherwise the load continues from the offset left by the last full page.
        if (toClear) resetPaging()

        compositeDisposable.add(
            dataManager.getParticipantsList(dataManager.getOrgId(), conversationId,search,pageSize,offset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onParticipantsLoaded(toClear, it) }
                ) { throwable ->
                    onParticipantsError(toClear, conversationId,search, throwable)
                }
        )
    }

    fun resetPaging() {
        offset = 0
        hasMore = true
    }

    private fun onParticipantsLoaded(
        toClear: Boolean,
        participantsResponseModel: ParticipantsResponseModel
    ) {
        // loading is cleared before the attach check, so it is reset even when the view is gone.
        loading = false
        if(!isViewAttached) return

        // A null response body or list leaves offset and hasMore unchanged.
        val loadedSize = participantsResponseModel.participantsResponse?.participantList?.size
        if (loadedSize != null) {
            // Example with pageSize 20 and offset 0: a 20-row page sets offset to 20 and keeps
            // hasMore true. A later 7-row page sets hasMore to false and leaves offset at 20. An
            // empty page also ends paging, because 0 is less than 20.
            if(loadedSize < pageSize) hasMore = false
            else {
                hasMore = true
                offset += pageSize


            }
        }

        getView().hideLoading()

        // The view gets the raw model, toClear, and a new ArrayList copied from the participants.
        // When the response or its list is null, it gets an empty list instead.
        getView().onParticipantsLoaded(
            participantsResponseModel, toClear,
            (participantsResponseModel.participantsResponse?.participantList?.let { ArrayList(it) } ?: arrayListOf<ChatUser>()) as ArrayList<ChatUser>
        )
    }

    private fun onParticipantsError(toClear: Boolean, conversationId: String, query: String, throwable: Throwable) {
        // The offset is not advanced on failure, so a retry without toClear asks for the same page
        // again.
        loading = false
        if(!isViewAttached) return

        getView().hideLoading()
        // Throwables that are not RetrofitException become null here, and handleError receives
        // that null.
        val retrofitException = throwable as? RetrofitException
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        bundle.putString(PARAM_QUERY, query)
        // toClear is saved so a retried load repeats the reset decision of the failed one.
        bundle.putBoolean(PARAM_TO_CLEAR, toClear)
        handleError(
            retrofitException, bundle,
            API_GET_PARTICIPANTS_LIST
        )
    }

    /**
     * The request carries participantIdList as a one-element array plus action 0; no name is
     * given, so action takes the optional slot.
     */
    override fun removeParticipant(conversationId: String, participantId: Int) {
        compositeDisposable.add(
            dataManager.removeParticipant(
                dataManager.getOrgId(),
                buildConversationParams(conversationId = conversationId, participantId = participantId, action = 0)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onParticipantRemoved(it) }
                ) { throwable ->
                    onRemoveParticipantError(conversationId, participantId, throwable)
                }
        )
    }

    /**
     * Every result has _conversationId. participantId -1 leaves out participantIdList. After that,
     * at most one of conversationName, action or canReply is added, in that order of precedence;
     * an empty name or -1 counts as absent. Example: id "c1", participantId 5, action 0 gives
     * {"_conversationId":"c1","participantIdList":[5],"action":0}.
     */
    fun buildConversationParams(
        conversationId: String,
        participantId: Int = -1,
        conversationName: String = "",
        canReply: Int = -1,
        action: Int = -1
    ): JsonObject {
        val params = JsonObject()
        params.addProperty("_conversationId", conversationId)
        // The TypeToken gives Gson the generic ArrayList<Int> type, so the list serializes as a
        // JSON array of numbers.
        if (participantId != -1)  params.add("participantIdList", Gson().toJsonTree(arrayListOf(participantId), object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray)
        if (conversationName.isNotEmpty()) params.addProperty("conversationName", conversationName)
        else if (action != -1) params.addProperty("action", action)
        else if (canReply != -1) params.addProperty("canReply", canReply)

        return params
    }

    /**
     * Same precedence rules as buildConversationParams, but the participant is sent as a single
     * participantId number. Example: id "c1", participantId 5, canReply 0 gives
     * {"_conversationId":"c1","participantId":5,"canReply":0}, while canReply -1 adds no canReply
     * field.
     */
    fun buildParticipantParams(
        conversationId: String,
        participantId: Int = -1,
        conversationName: String = "",
        canReply: Int = -1,
        action: Int = -1
    ): JsonObject {
        val params = JsonObject()
        params.addProperty("_conversationId", conversationId)
        if (participantId != -1)  params.addProperty("participantId", participantId)
        if (conversationName.isNotEmpty()) params.addProperty("conversationName", conversationName)
        else if (action != -1) params.addProperty("action", action)
        else if (canReply != -1) params.addProperty("canReply", canReply)

        return params
    }


    private fun onParticipantRemoved(baseResponseModel: BaseResponseModel) {
        if(!isViewAttached) return

        // After the toast, onRefreshRequested hands reloading the list to the view; loading is
        // hidden last.
        getView().onToastReceived(ClassplusApplication.context.getString(R.string.participant_removed))
        getView().onRefreshRequested()
        getView().hideLoading()

    }

    private fun onRemoveParticipantError(conversationId: String, participantId: Int, throwable: Throwable) {
        if(!isViewAttached) return

        getView().hideLoading()
        val retrofitException = throwable as? RetrofitException
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        // A retry reads this value with getInt, which returns 0 if the key is missing.
        bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
        handleError(
            retrofitException, bundle,
            API_REMOVE_PARTICIPANT
        )
    }

    override fun switchReplyStatus(conversationId: String, participantId: Int, replyStatus: Int) {
        compositeDisposable.add(
            dataManager.switchReplyStatus(
                dataManager.getOrgId(),
                buildParticipantParams(conversationId = conversationId, participantId = participantId, canReply = replyStatus)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onReplyStatusSwitched(replyStatus, it) }
                ) { throwable ->
                    onReplyStatusError(conversationId, participantId, replyStatus, throwable)
                }
        )

    }

    private fun onReplyStatusSwitched(replyStatus: Int, baseResponseModel: BaseResponseModel) {
        if(!isViewAttached) return
        // Only 0 counts as "off" and is shown through showMessage with a resource id. Any other
        // value shows the "on" text as a toast.
        if (replyStatus == 0) getView().showMessage(R.string.replies_are_turned_off)
        else getView().onToastReceived(ClassplusApplication.context.getString(R.string.replies_are_turned_on))
        getView().onRefreshRequested()
        getView().hideLoading()
    }

    private fun onReplyStatusError(conversationId: String,participantId: Int, replyStatus: Int, throwable: Throwable) {
        if(!isViewAttached) return

        getView().hideLoading()
        val retrofitException = throwable as? RetrofitException
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
        bundle.putInt(PARAM_REPLY_STATUS, replyStatus)
        handleError(
            retrofitException, bundle,
            API_SWITCH_REPLY_STATUS
        )
    }

    /**
     * A non-empty name takes precedence, so no action or canReply is sent. An empty name sends
     * only _conversationId.
     */
    override fun renameGroup(conversationId: String, name: String) {
        compositeDisposable.add(
            dataManager.updateGroupName(
                dataManager.getOrgId(),
                buildConversationParams(conversationId, conversationName = name)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onGroupNameUpdated(name,it) }
                ) { throwable ->
                    onGroupNameError(conversationId,name, throwable)
                }
        )
    }

    private fun onGroupNameUpdated(groupName : String, baseResponseModel: BaseResponseModel) {
        if(!isViewAttached) return

        // The view gets the name the presenter sent, not a value read from the response.
        getView().onGroupNameUpdated(groupName)
        getView().hideLoading()
    }

    private fun onGroupNameError(conversationId: String, groupName : String, throwable: Throwable) {
        if(!isViewAttached) return

        getView().hideLoading()
        val retrofitException = throwable as? RetrofitException
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        bundle.putString(PARAM_GROUP_NAME, groupName)
        handleError(
            retrofitException, bundle,
            API_UPDATE_GROUP_NAME
        )

    }

    /**
     * Error retries from the view go through the same dispatch as retryApiCall.
     */
    override fun onRetryApiCall(errorBundle: Bundle?, errorTag: String?) = retryApiCall(errorBundle, errorTag)

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // A null or unmatched tag does nothing, and so does a null bundle, because each branch
        // runs only inside bundle?.let.
        when (apiTag) {
            API_GET_PARTICIPANTS_LIST -> {
                bundle?.let {
                    // A retried list load reuses the toClear value saved with the failed request.
                    val toClear = it.getBoolean(PARAM_TO_CLEAR, false)
                    // "N/A" and the other defaults apply only when a key is missing from the saved
                    // bundle.
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val query = it.getString(PARAM_QUERY, "")

                    loadParticipants(toClear, conversationId, query)
                }
            }

            API_REMOVE_PARTICIPANT -> {
                bundle?.let {
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val participantId = it.getInt(PARAM_PARTICIPANT_ID)
                    removeParticipant(conversationId, participantId)
                }
            }

            API_UPDATE_GROUP_NAME -> {
                bundle?.let {
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val groupName = it.getString(PARAM_GROUP_NAME, "N/A")
                    renameGroup(conversationId, groupName)
                }
            }

            API_SWITCH_REPLY_STATUS -> {
                bundle?.let {
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val participantId = it.getInt(PARAM_PARTICIPANT_ID)
                    // -1 is the fallback when no status was saved. buildParticipantParams treats
                    // -1 as absent.
                    val replyStatus = it.getInt(PARAM_REPLY_STATUS, -1)

                    switchReplyStatus(conversationId,participantId, replyStatus)
                }
            }

            API_CREATE_GROUP -> {
                bundle?.let {
                    val conversationType = it.getInt(PARAM_CONVERSATION_TYPE)
                    val conversationName = it.getString(PARAM_CONVERSATION_NAME, "")
                    // Reads back the participant list that onCreateGroupError stored with
                    // putIntegerArrayList.
                    val participantList = it.getIntegerArrayList(PARAM_CONVERSATION_LIST) as ArrayList<Int>

                    createGroup(conversationType, conversationName, participantList)
                }
            }

        }
    }

    override fun createGroup(
        conversationType: Int,
        conversaionName: String,
        list: ArrayList<Int>
    ) {
        // Unlike the other actions, this one shows loading itself. Either handler hides it again
        // when a view is attached.
        getView().showLoading()

        compositeDisposable.add(
            dataManager.createGroup(
                dataManager.getOrgId(),
                buildCreateGroupParams(conversationType, conversaionName, list)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onGroupCreated(it) }
                ) { throwable ->
                    onCreateGroupError(conversationType, conversaionName, list, throwable)
                }
        )

    }

    fun buildCreateGroupParams(conversationType: Int, groupName: String, participantList: ArrayList<Int>): JsonObject {
        val params = JsonObject()
        params.addProperty("conversationType", conversationType)
        params.addProperty("conversationName", groupName)
        // conversationSource is added only when isFromApp() returns true; otherwise the field is
        // left out.
        if (isFromApp()) params.addProperty("conversationSource", 8)

        // The TypeToken keeps the element type, so participantList is sent as a JSON array of
        // integers.
        val participantListToSend = Gson().toJsonTree(participantList, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray
        params.add("participantList", participantListToSend)
        return params
    }

    /**
     * This handler checks isViewAttached before using the view, like the other success
     * handlers.
     */
    private fun onGroupCreated(response: CreateConversationResponse) {
        if(!isViewAttached) return
        getView().hideLoading()
        // The new conversation's id comes from response.conversationDetail and is passed to the
        // view.
        getView().onGroupCreated(response.conversationDetail.conversationId)
    }

    private fun onCreateGroupError(
        conversationType: Int,
        groupName: String,
        participantList: ArrayList<Int>,
        throwable: Throwable
    ) {
        if(!isViewAttached) return

        getView().hideLoading()
        val retrofitException = throwable as? RetrofitException
        val bundle = Bundle()
        bundle.putInt(PARAM_CONVERSATION_TYPE, conversationType)
        bundle.putString(PARAM_CONVERSATION_NAME, groupName)
        // The name and list are saved unchanged, so a retry rebuilds the same create-group body
        // through buildCreateGroupParams.
        bundle.putIntegerArrayList(PARAM_CONVERSATION_LIST, participantList)

        handleError(
            retrofitException, bundle,
            API_CREATE_GROUP
        )
    }

}
