/*
 * Because the ordinals are the values, inserting or reordering entries shifts every later code; as
 * declared, UPLOAD is 7.
 */
package co.classplus.app.ui.antmedia.utils

/**
 * Codes of the live session whose ordinals travel as message types, request states, speed-test
 * directions and speed-test steps.
 */
enum class LiveEnumConstants {
    INCOMING_MESSAGE,
    OUTGOING_MESSAGE,
    JOINED,
    LEFT,
    ACCEPTED,
    REJECTED,
    DOWNLOAD,
    UPLOAD,
    SPEED_TEST_CONFIG,
    SPEED_TEST_SERVERS
}
