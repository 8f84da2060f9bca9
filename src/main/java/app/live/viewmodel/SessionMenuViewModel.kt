package app.live.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The session menu's view model, shared by the session screen's menu fragments (the layout's
 * "viewModel"); the menu's state itself lives in the chat socket.
 */
class SessionMenuViewModel : ViewModel()
