/*
 * Checks that a tutor's chat with a student's parent, started from the student's info tab, creates
 * one conversation on the first open and reuses it on the second. The test logs in the tutor,
 * links the parent to the student, opens the info tab and expands its second section. openChat
 * taps the first row's message icon in that section, then builds the chat activity from the
 * started intent. It checks the chat's title and its two members, and it is called twice, with the
 * stub's conversations checked in between.
 */
package app.studentinfo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.openTab
import app.profile.rows
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A one-to-one chat opened from a student's info tab: a new conversation at first, the same one after. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudentChatTest {

    @Test
    fun aTutorChatsWithTheParentFromTheInfoTabAndGetsTheSameConversationBack() {
        val backend = TestBackend.fresh()
        val tutor = logIn(backend, AppConstants.ROLE_TYPE.TUTOR.value, "Tina Tutor", "9876543210")
        val student = backend.addUser(AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780", null)
        val parent = backend.addUser(AppConstants.ROLE_TYPE.PARENT.value, "Pat Parent", "9012345678", null)
        parent.children.add(student)
        val tab = openTab<StudentInfoFragment>(student, "info")
        val sections = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the sections") { sections.adapter?.itemCount == 2 }
        // Tapping section 1's header expands it so its nested list has rows. openChat relies on
        // that section staying expanded for both calls.
        sections.rows()[1].findViewById<View>(R.id.layout_header).performClick()

        fun openChat(): ChatWindowActivity {
            sections.rows()[1].findViewById<RecyclerView>(R.id.recyclerView).rows()[0].findViewById<View>(R.id.iv_sms).performClick()
            val intent = tab.requireActivity().nextStarted(ChatWindowActivity::class.java).intent
            val chat = Robolectric.buildActivity(ChatWindowActivity::class.java, intent).setup().get()
            val members = chat.findViewById<RecyclerView>(R.id.rv_members)
            waitUntil("the conversation's members") { members.adapter?.itemCount == 2 }
            assertEquals("Pat Parent", chat.findViewById<TextView>(R.id.tv_group_name).text.toString())
            assertEquals(listOf("Tina Tutor", "Pat Parent"),
                members.rows().map { it.findViewById<TextView>(R.id.tv_participants_name).text.toString() })
            return chat
        }

        // The first chat is finished before its conversation is inspected and before the second
        // open.
        openChat().finish()
        assertEquals(1, backend.conversations.size)
        val conversation = backend.conversations.values.single()
        // The stored conversation has type 1 and exactly the tutor and the parent as members,
        // keyed by user id.
        assertEquals(1, conversation.type)
        assertEquals(setOf(tutor.id, parent.id), conversation.members.keys)

        openChat()
        // After the second open, the stub still holds the very same single conversation, so that
        // open reused the existing one instead of adding another.
        assertEquals(listOf(conversation), backend.conversations.values.toList())
    }
}
