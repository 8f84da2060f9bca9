package app.live.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The session settings' view model (the layout's "settingsViewModel"); the switches themselves
 * are set from the fragment's arguments and sent through the chat socket.
 */
class SettingsViewModel : ViewModel()
