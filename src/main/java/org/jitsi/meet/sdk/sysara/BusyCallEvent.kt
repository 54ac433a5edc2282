package org.jitsi.meet.sdk.sysara

/**
 * The callee is busy: sent by push while the conference is in front, passed on to the conference.
 */
class BusyCallEvent
