/*
 * Subclasses must implement both calls; unlike the event listener, neither has a default body.
 */
package app.store.youtube.player.listeners

/** A player's own controls, told when the player view enters and leaves full screen. */
abstract class BasePlayerUi {
    abstract fun onEnterFullscreen()
    abstract fun onExitFullscreen()
}
