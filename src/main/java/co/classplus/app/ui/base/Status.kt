/*
 * The four request states a screen moves between while a call runs.
 */
package co.classplus.app.ui.base

/**
 * The state of a request that a screen shows: not started, under way, answered or failed.
 */
enum class Status {
    IDLE, LOADING, SUCCESS, ERROR
}
