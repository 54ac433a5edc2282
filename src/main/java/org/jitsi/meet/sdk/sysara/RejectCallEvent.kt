package org.jitsi.meet.sdk.sysara

/**
 * The callee rejected the call: sent by push while the conference is in front, passed on to the
 * conference.
 */
class RejectCallEvent
