/*
 * Shows the members of a chat conversation and lets the user rename it, add members, remove a
 * member or switch a member's replies. It opens either on a conversation id or, when that is
 * absent, on a single participant. For a participant it first creates a one-to-one conversation,
 * then loads its members once onGroupCreated supplies the id. Members come from the participants
 * presenter page by page: the first load clears, scrolling to the end asks for the next page, and
 * a RESULT_OK from the add-members screen reloads from the start.
 */
package co.classplus.app.ui.common.chat.chatwindow

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.members.ChatMembersAdapter
import app.chat.members.ChatParticipantsPresenter
import app.chat.members.ChatParticipantsView
import co.classplus.app.data.model.chat.DbParticipant
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * A conversation ("PARAM_CONVERSATION_ID"), or the one-to-one chat with a user
 * ("Participant_Parcel": the backend's, or a new one): its members page by page, each with its
 * options (remove, replies on/off), renaming the group and adding members.
 */
class ChatWindowActivity : BaseActivity(), ChatParticipantsView, ChatMembersAdapter.MemberActionListener {

    @Inject
    lateinit var presenter: ChatParticipantsPresenter<ChatParticipantsView>

    private var adapter: ChatMembersAdapter? = null
    private val members = ArrayList<ChatUser>()
    /**
     * An empty string when the intent has none; that empty value selects the one-to-one path
     * below.
     */
    private lateinit var conversationId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_chat_window)
        // Attached before any presenter call in this method, so their results can reach this view.
        presenter.onAttach(this)
        conversationId = intent.getStringExtra(PARAM_CONVERSATION_ID) ?: ""
        val list = findViewById<RecyclerView>(R.id.rv_members)
        list.layoutManager = LinearLayoutManager(this)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Asks for the next page only when no load is running, the presenter reports more
                // pages, and the last visible row is at or past the end of members. For example,
                // with 20 members the next page loads once row 19 shows.
                if (!presenter.loading && presenter.hasMore && last >= members.size - 1) {
                    presenter.loadParticipants(false, conversationId, "")
                }
            }
        })
        findViewById<Button>(R.id.btn_rename).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_group_name).text.toString().trim()
            if (!TextUtils.isEmpty(name)) presenter.renameGroup(conversationId, name)
        }
        findViewById<Button>(R.id.btn_add_participants).setOnClickListener {
            startActivityForResult(SelectRecipientActivity.addParticipantsIntent(this, conversationId), REQUEST_ADD)
        }
        // Read as a serializable extra; any other type gives null, which falls through to loading
        // the conversation.
        val participant = intent.getSerializableExtra(PARAM_PARTICIPANT) as? DbParticipant
        if (conversationId.isEmpty() && participant != null) {
            findViewById<TextView>(R.id.tv_group_name).text = participant.name
            // Creates the one-to-one conversation first; its members load in onGroupCreated once
            // the id is known.
            presenter.createGroup(CONVERSATION_TYPE_ONE_TO_ONE, participant.name.orEmpty(), arrayListOf(participant.userId))
        } else presenter.loadParticipants(true, conversationId, "")
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Members may have been added, so the list reloads from the first page.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) onRefreshRequested()
    }

    override fun isFromApp(): Boolean = !TextUtils.isEmpty(intent.getStringExtra("PARAM_IS_FROM_ON_APP_LINK"))

    override fun onParticipantsLoaded(response: ParticipantsResponseModel, toClear: Boolean, participants: ArrayList<ChatUser>) {
        // Reset here so the scroll listener can ask for the next page.
        presenter.loading = false
        // The adapter is built on the first page only, so the admin flag is decided from that
        // page. The current user must appear in it with isAdmin equal to the YES status value.
        val adapter = adapter ?: ChatMembersAdapter(this, members, this, LIST_MODE_GROUP_INFO,
            participants.any { it.userId == dataManager.userId && it.permissions?.isAdmin == AppConstants.STATUS.YES.value })
            .also { adapter = it; findViewById<RecyclerView>(R.id.rv_members).adapter = it }
        adapter.setMembers(participants, toClear)
    }

    override fun onRefreshRequested() {
        presenter.loadParticipants(true, conversationId, "")
    }

    override fun onToastReceived(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onGroupNameUpdated(name: String) {
        findViewById<TextView>(R.id.tv_group_name).text = name
    }

    override fun onGroupCreated(conversationId: String) {
        // Kept so that later pages, renames and member actions use the new conversation.
        this.conversationId = conversationId
        presenter.loadParticipants(true, conversationId, "")
    }

    override fun onUserSelected(user: ChatUser) {
    }

    override fun onOptionsRequested(user: ChatUser) {
        // Missing permissions count as replies on, so the dialog offers turning them off.
        val repliesOff = user.permissions?.canReply == 0
        // Item 0 removes the member. Item 1 sends the opposite reply status: 1 turns replies on, 0
        // turns them off.
        AlertDialog.Builder(this)
            .setTitle(user.name)
            .setItems(arrayOf(getString(R.string.remove_participant),
                getString(if (repliesOff) R.string.turn_replies_on else R.string.turn_replies_off))) { _, which ->
                if (which == 0) presenter.removeParticipant(conversationId, user.userId)
                else presenter.switchReplyStatus(conversationId, user.userId, if (repliesOff) 1 else 0)
            }
            .show()
    }

    companion object {
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_PARTICIPANT = "Participant_Parcel"
        const val CONVERSATION_TYPE_ONE_TO_ONE = 1
        const val LIST_MODE_GROUP_INFO = 8
        private const val REQUEST_ADD = 1201
    }
}
