package ir.sysara.call

/**
 * call end event which is sent by push notification
 */
class HangupCallEvent
