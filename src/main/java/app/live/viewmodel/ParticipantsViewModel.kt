package app.live.viewmodel

import androidx.lifecycle.ViewModel

/** The live class participants list's view model (the room layout's "viewModel"). */
class ParticipantsViewModel : ViewModel()
