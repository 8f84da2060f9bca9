package app.chat

import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class GroupChatTest {

    private lateinit var backend: BackendStub
    private lateinit var tutor: BackendStub.User

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        tutor = logIn(backend, 1, "Tina Tutor", "9876543210")
    }

    private fun link(screen: String, paramFour: String = ""): Intent {
        val app = RuntimeEnvironment.getApplication() as ClassplusApplication
        return DeeplinkRouter.buildIntent(app, DeeplinkModel().apply { this.screen = screen; this.paramFour = paramFour })!!
    }

    private fun rows(screen: ChatWindowActivity) = screen.findViewById<RecyclerView>(R.id.rv_members)

    private fun count(screen: ChatWindowActivity) = rows(screen).adapter?.itemCount ?: 0

    private fun options(screen: ChatWindowActivity, position: Int, choice: Int) {
        val list = rows(screen)
        list.scrollToPosition(position)
        ShadowLooperIdle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog).clickOnItem(choice)
    }

    private fun ShadowLooperIdle() = org.robolectric.shadows.ShadowLooper.idleMainLooper()

    @Test
    fun membersPageByPageThenRemoveOneSwitchRepliesAndRename() {
        val ids = (1..24).map { backend.addChatUser(1000 + it, "Student $it", 1).userId }
        val group = backend.addConversation("Physics", tutor.id, ids)
        val screen = Robolectric.buildActivity(ChatWindowActivity::class.java, link("CHAT_DETAILS", group.id)).setup().get()
        waitUntil("the first page") { count(screen) == 20 }
        rows(screen).scrollToPosition(19)
        waitUntil("the second page") { count(screen) == 25 }

        options(screen, 3, 0)
        waitUntil("the removal") { ShadowToast.getTextOfLatestToast() == "Participant removed" }
        assertFalse(group.members.containsKey(1003))
        waitUntil("the fresh list") { count(screen) == 20 }

        options(screen, 1, 1)
        waitUntil("replies off") { ShadowToast.getTextOfLatestToast() == "Replies are turned off" }
        assertEquals(0, group.members[1001]!!["canReply"])

        screen.findViewById<EditText>(R.id.et_group_name).setText("Physics 11")
        screen.findViewById<Button>(R.id.btn_rename).performClick()
        waitUntil("the new name") { screen.findViewById<TextView>(R.id.tv_group_name).text.toString() == "Physics 11" }
        assertEquals("Physics 11", group.name)
    }

    @Test
    fun createAGroupFromTheUsersOfABatch() {
        backend.addBatch("Physics", "PHY11", 2)
        backend.addBatch("Maths", "MAT11", 1)
        backend.addChatUser(2001, "Asha", 1, 1)
        backend.addChatUser(2002, "Ravi", 1, 2)
        backend.addChatUser(2003, "Meena", 1, 1)
        val screen = Robolectric.buildActivity(SelectRecipientActivity::class.java, link("SCREEN_CREATE_GROUP_CHAT")).setup().get()
        val filters = screen.findViewById<LinearLayout>(R.id.ll_filters)
        val users = screen.findViewById<LinearLayout>(R.id.ll_users)
        waitUntil("the batches and users") { filters.childCount == 2 && users.childCount == 3 }

        (filters.getChildAt(0) as CheckBox).isChecked = true
        waitUntil("the Physics students") { users.childCount == 2 }
        assertEquals("Meena", (users.getChildAt(1) as CheckBox).text.toString())
        (users.getChildAt(0) as CheckBox).isChecked = true
        (users.getChildAt(1) as CheckBox).isChecked = true
        screen.findViewById<EditText>(R.id.et_group_name).setText("Physics doubts")
        screen.findViewById<Button>(R.id.btn_create).performClick()

        waitUntil("the new group") { screen.isFinishing }
        val group = backend.conversations.values.single()
        assertEquals("Physics doubts", group.name)
        assertEquals(setOf(tutor.id, 2001, 2003), group.members.keys)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ChatWindowActivity::class.java.name, opened.component!!.className)
        assertEquals(group.id, opened.getStringExtra("PARAM_CONVERSATION_ID"))
    }
}
