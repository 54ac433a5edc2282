/*
 * Distinguishes video calls, audio calls and notification entries.
 */
package ir.sysara.call

enum class CallType {
    VIDEO_CALL,
    AUDIO_CALL,
    NOTIFICATION,
}
