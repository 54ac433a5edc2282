/*
 * Builds a Call from a received Notifiable. toCall reads the four call strings directly and gets
 * direction, status, initiator and audience from private helpers, each of which chooses by
 * notification type. Arguments are evaluated in the order written, so a null callAddress throws
 * NullPointerException before dir ever checks the type. A missing required value or an unlisted
 * type throws rather than producing a partial Call, so callers must pass only notifications whose
 * type and call fields are set.
 */
@file:JvmName("NotifiableKt")

package org.velrotia.notification.model

import org.velrotia.call.model.Call
import org.velrotia.call.model.CallDirection
import org.velrotia.call.model.CallMember
import org.velrotia.call.model.CallState
import org.velrotia.call.model.CallStatus

private const val NOTIFICATION_TYPE = "notification_type"
private const val CALL_INITIATOR = "call_initiator"
private const val CALL_AUDIENCE = "call_audience"
private const val BATCH_ID = "batch_id"
private const val NOTIFICATION_TITLE = "notification_title"
private const val NOTIFICATION_BODY = "notification_body"
private const val CALL_PAGE_TITLE = "call_page_title"
private const val CALL_PAGE_SUBTITLE = "call_page_subtitle"
private const val CALL_URL = "call_url"
private const val CALL_ADDRESS = "call_address"


/**
 * For CallInitiate, a null audience gives an empty list and each member is copied with isLocal
 * set. Other types throw if audience is null.
 */
private fun audience(notifiable: Notifiable): List<CallMember> = when(notifiable.type) {
    NotifiableType.CallInitiate -> {
        mutableListOf<CallMember>().apply {
            notifiable.audience?.forEach {
                add(it.copy(isLocal = true))
            }
        }
    }
    else -> notifiable.audience!!
}

/**
 * Initiated and missed calls count as incoming, while accepted and closed calls count as outgoing.
 * A null type also reaches the else branch and throws, with null shown in the message.
 */
private fun dir(notifiable: Notifiable): CallDirection =
    when(notifiable.type) {
        NotifiableType.CallInitiate -> CallDirection.Incoming
        NotifiableType.CallMissed   -> CallDirection.Incoming
        NotifiableType.CallAccept   -> CallDirection.Outgoing
        NotifiableType.CallClose    -> CallDirection.Outgoing
        else -> throw RuntimeException("notifiable type ${notifiable.type} is unacceptable to create direction from")
    }

private fun initiator(notifiable: Notifiable): CallMember =
    when(notifiable.type) {
        // Only CallAccept marks the initiator isLocal. Every type needs a non-null initiator.
        NotifiableType.CallAccept   -> notifiable.initiator!!.copy(isLocal = true)
        else -> notifiable.initiator!!
    }

/**
 * For example, a CallClose notification yields Aborted with direction Outgoing, while CallInitiate
 * and CallAccept both yield Success.
 */
private fun status(notifiable: Notifiable): CallStatus =
    when(notifiable.type) {
        NotifiableType.CallInitiate -> CallStatus.Success
        NotifiableType.CallMissed   -> CallStatus.Missed
        NotifiableType.CallAccept   -> CallStatus.Success
        NotifiableType.CallClose    -> CallStatus.Aborted
        else -> throw RuntimeException("notifiable type ${notifiable.type} is unacceptable to create status from")
    }


// The resulting call is always in the connected state
internal fun Notifiable.toCall() = Call(
    address = this.callAddress!!,
    url = this.callUrl!!,
    title = this.callPageTitle!!,
    subtitle = this.callPageSubtitle!!,
    state = CallState.Connected,
    dir = dir(this),
    status = status(this),
    initiator = initiator(this),
    audience = audience(this)
)
