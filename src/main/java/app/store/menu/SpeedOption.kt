package app.store.menu

/** A playback speed and its label. */
data class SpeedOption(val speed: Float?, val label: String?)
