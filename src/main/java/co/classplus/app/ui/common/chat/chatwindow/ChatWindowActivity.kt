package co.classplus.app.ui.common.chat.chatwindow

import app.ui.bare.BareActivity

/**
 * Chat: a bare screen that shows its title.
 */
class ChatWindowActivity : BareActivity()
