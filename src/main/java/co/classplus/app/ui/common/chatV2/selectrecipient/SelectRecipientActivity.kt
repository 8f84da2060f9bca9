/*
 * Lets the user tick users, narrowed by batch checkboxes, either to start a new group or to add
 * them to an existing conversation. With no conversation id in the intent, it creates a group of
 * type CONVERSATION_TYPE_GROUP named from the name field and opens its chat window. With an id, it
 * adds the ticked users and returns RESULT_OK to the caller. GroupParticipantsPresenter supplies
 * the batch filters and the pages of users, and ChatParticipantsPresenter creates the group. Both
 * are attached in onCreate and detached in onDestroy.
 */
package co.classplus.app.ui.common.chatV2.selectrecipient

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import app.chat.members.ChatParticipantsPresenter
import app.chat.members.ChatParticipantsView
import app.chat.participants.GroupParticipantsMvpView
import app.chat.participants.GroupParticipantsPresenter
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.data.model.chatV2.filters.FiltersData
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Picks users, filtered by batch, page by page: for a new group ("extra_type" start_group_chat)
 * named here, or to add to the group "PARAM_CONVERSATION_ID".
 */
class SelectRecipientActivity : BaseActivity(), GroupParticipantsMvpView, ChatParticipantsView {

    @Inject
    lateinit var presenter: GroupParticipantsPresenter<GroupParticipantsMvpView>

    @Inject
    lateinit var groupPresenter: ChatParticipantsPresenter<ChatParticipantsView>

    private val batchIds = HashSet<Int>()
    /**
     * Ticked users keyed by user id and kept across reloads, so a user seen again on another page
     * or filter shows ticked and counts once.
     */
    private val selected = HashMap<Int, ChatUser>()
    private var conversationId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_select_recipient)
        presenter.onAttach(this)
        groupPresenter.onAttach(this)
        conversationId = intent.getStringExtra(ChatWindowActivity.PARAM_CONVERSATION_ID)
        // The name field is shown only when creating a new group.
        findViewById<View>(R.id.et_group_name).visibility = if (conversationId == null) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_more_users).setOnClickListener {
            // Asks for the next page only when more remain and no load is running.
            if (presenter.hasMore() && !presenter.isLoading()) loadUsers(false)
        }
        findViewById<Button>(R.id.btn_create).setOnClickListener {
            val id = conversationId
            if (id != null) presenter.createGroup(id, selected, ACTION_ADD)
            else groupPresenter.createGroup(CONVERSATION_TYPE_GROUP,
                findViewById<EditText>(R.id.et_group_name).text.toString().trim(), ArrayList(selected.keys))
        }
        // Loads the batch filters, which arrive in setFilters, and then the first page of users.
        presenter.searchUsers(true, FILTER_BATCHES, null)
        loadUsers(true)
    }

    override fun onDestroy() {
        presenter.onDetach()
        groupPresenter.onDetach()
        super.onDestroy()
    }

    private fun loadUsers(fresh: Boolean) {
        // Passes a copy of batchIds, so ticking a batch while a request runs does not alter that
        // request's set.
        presenter.loadUsersWithFilters(null, fresh, null, HashSet(batchIds), HashSet(), HashSet(), HashSet(), false)
    }

    override fun setFilters(dateFlag: Boolean, filters: FiltersData) {
        val list = findViewById<LinearLayout>(R.id.ll_filters)
        // dateFlag true replaces the batch checkboxes; false appends to them.
        if (dateFlag) list.removeAllViews()
        filters.data.batchData.batchesList.forEach { batch ->
            list.addView(CheckBox(this).apply {
                text = batch.name
                setOnCheckedChangeListener { _, checked ->
                    if (checked) batchIds.add(batch.id) else batchIds.remove(batch.id)
                    // A batch change reloads from the first page with the new set of batches.
                    loadUsers(true)
                }
            })
        }
    }

    override fun setUsers(append: Boolean, users: ArrayList<ChatUser>, totalCount: Int, recipientAllowed: Int, searchFlag: Boolean) {
        val list = findViewById<LinearLayout>(R.id.ll_users)
        // append false starts the list over; true adds the page below the rows already shown.
        if (!append) list.removeAllViews()
        users.forEach { user ->
            list.addView(CheckBox(this).apply {
                text = user.name
                // Set before the listener is attached, so restoring the tick does not fire the
                // listener.
                isChecked = selected.containsKey(user.userId)
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selected[user.userId] = user else selected.remove(user.userId)
                }
            })
        }
        // The more button shows only while the presenter reports further pages.
        findViewById<View>(R.id.btn_more_users).visibility = if (presenter.hasMore()) View.VISIBLE else View.GONE
    }

    override fun onParticipantsAdded() {
        // ChatWindowActivity reloads its members when it gets this result.
        setResult(RESULT_OK)
        finish()
    }

    override fun onGroupCreated(conversationId: String) {
        startActivity(Intent(this, ChatWindowActivity::class.java)
            .putExtra(ChatWindowActivity.PARAM_CONVERSATION_ID, conversationId))
        finish()
    }

    override fun onParticipantsLoaded(response: ParticipantsResponseModel, toClear: Boolean, participants: ArrayList<ChatUser>) {
    }

    override fun onRefreshRequested() {
    }

    override fun onToastReceived(message: String) {
        showToast(message)
    }

    override fun onGroupNameUpdated(name: String) {
    }

    companion object {
        const val FILTER_BATCHES = "1"
        const val ACTION_ADD = 1
        const val CONVERSATION_TYPE_GROUP = 2

        fun addParticipantsIntent(context: Context, conversationId: String): Intent =
            Intent(context, SelectRecipientActivity::class.java)
                .putExtra(ChatWindowActivity.PARAM_CONVERSATION_ID, conversationId)
    }
}
