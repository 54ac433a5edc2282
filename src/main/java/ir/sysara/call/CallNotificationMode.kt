/*
 * The two ways a call can be announced: notification or full screen.
 */
package ir.sysara.call

enum class CallNotificationMode {
    NOTIFICATION,
    FULL_SCREEN
}
