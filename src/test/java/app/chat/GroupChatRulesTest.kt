/*
 * Checks the limits of the group chat members list and the add-participants screen. members opens
 * the chat window for a conversation id, and rows returns its member list. participantCalls counts
 * how often the screen asked the stub for participants. Tests build conversations in the stub,
 * open a screen and wait for its rows. They then check that paging ends on a short page, that a
 * non-admin gets no row options, and that an empty selection sends no request.
 */
package app.chat

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class GroupChatRulesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
    }

    private fun members(conversationId: String) = Robolectric.buildActivity(ChatWindowActivity::class.java,
        Intent().putExtra("PARAM_CONVERSATION_ID", conversationId)).setup().get()

    private fun rows(screen: ChatWindowActivity) = screen.findViewById<RecyclerView>(R.id.rv_members)

    /**
     * Counts only the exact request string, so a second page fetch would raise the count above 1.
     */
    private fun participantCalls() = backend.requests().count { it == "GET v2/chat/conversations/participants" }

    @Test
    fun aShortPageEndsThePaging() {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        // Twelve chat users plus the creator make 13 members, fewer than the 20 a first page holds
        // in the other group test, so the first page is also the last.
        val group = backend.addConversation("Physics", tutor.id, (1..12).map { backend.addChatUser(1000 + it, "S$it", 1).userId })
        val screen = members(group.id)
        waitUntil("the members") { rows(screen).adapter?.itemCount == 13 }
        // Scrolling to the last row would fetch a next page if paging had not ended.
        // idleMainLooper runs the queued scroll work before the count is checked.
        rows(screen).scrollToPosition(12)
        ShadowLooper.idleMainLooper()
        assertEquals(1, participantCalls())
    }

    @Test
    fun aMemberWhoIsNoAdminGetsNoOptions() {
        val student = logIn(backend, BackendStub.STUDENT, "Asha", "9000000001")
        backend.addChatUser(1001, "Ravi", 1)
        // The group's creator is user 1001, not the logged-in student, so the student is a plain
        // member.
        val group = backend.addConversation("Physics", 1001, listOf(student.id))
        val screen = members(group.id)
        waitUntil("the members") { rows(screen).adapter?.itemCount == 2 }
        val row = rows(screen).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.ivOptions).visibility)
        // Besides the hidden options icon, clicking the row itself must open no AlertDialog
        // options menu.
        row.performClick()
        assertTrue(ShadowDialog.getShownDialogs().none { it.javaClass == android.app.AlertDialog::class.java })
    }

    @Test
    fun addingNobodySendsNothing() {
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        val group = backend.addConversation("Physics", tutor.id, listOf())
        // addParticipantsIntent opens the picker in add mode for this group, so the group name
        // field is gone.
        val screen = Robolectric.buildActivity(SelectRecipientActivity::class.java,
            SelectRecipientActivity.addParticipantsIntent(org.robolectric.RuntimeEnvironment.getApplication(), group.id))
            .setup().get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.et_group_name).visibility)
        screen.findViewById<Button>(R.id.btn_create).performClick()
        // With nobody selected, create only shows this toast. No participants POST is sent and the
        // screen stays open.
        assertEquals("Select at least one participant", ShadowToast.getTextOfLatestToast())
        assertFalse(backend.requests().contains("POST v2/chat/conversations/participants"))
        assertFalse(screen.isFinishing)
    }
}
