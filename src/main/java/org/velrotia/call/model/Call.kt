package org.velrotia.call.model

import com.google.gson.annotations.SerializedName

/**
 * These constants are the JSON keys used on the wire, so renaming one changes what Gson reads and
 * writes.
 */
private const val ADDRESS = "address"
private const val URL = "url"
private const val TITLE = "title"
private const val SUBTITLE = "subtitle"
private const val STATE = "call_state"
private const val DIRECTION = "call_direction"
private const val STATUS = "call_status"
private const val INITIATOR = "initiator"
private const val AUDIENCE = "audience"
private const val STARTED_AT = "started_at"
private const val FINISHED_AT = "finished_at"
private const val DURATION = "duration"

/**
 * An object representing a call. Since there are multiple flavors of call, the information
 * included may vary.
 *
 * @property initiator the person who initiated the call
 * @property audience the person or people receiving the call
 */
data class Call(
    @SerializedName(ADDRESS) var address: String,
    @SerializedName(URL) var url: String,
    @SerializedName(TITLE) var title: String? = null,
    @SerializedName(SUBTITLE) var subtitle: String? = null,
    @SerializedName(STATE) var state: CallState,
    @SerializedName(DIRECTION) var dir: CallDirection,
    @SerializedName(STATUS) var status: CallStatus,
    @SerializedName(INITIATOR) var initiator: CallMember,
    @SerializedName(AUDIENCE) var audience: List<CallMember>,
    @SerializedName(STARTED_AT) var startedAt: Long? = null,
    @SerializedName(FINISHED_AT) var finishedAt: Long? = null,
    @SerializedName(DURATION) var duration: Long? = null,

    /**
     * If this exists then some error has happened during the call.
     */
    @Transient var errorInfo: ErrorInfo? = null
) {

    /**
     * A string representation of all the members in this call, excluding local members (just those
     * who should be external)
     */
    fun displayName(): String = StringBuilder("").apply {
        // A null isLocal counts as external, so members whose locality is unknown are included.
        // The initiator always comes first, then the audience in list order, joined by ", ".
        // Members without a name are left out.
        if (initiator.isLocal != true) {
            append(initiator.name ?: "")
        }
        // Audience members are checked one by one with the same rule as the initiator.
        audience.forEach {
            if (it.isLocal != true && it.name != null) {
                if (isNotEmpty()) append(", ")
                append(it.name)
            }
        }
    }.toString()
}

/**
 * @return whether the call was missed
 */
fun Call.isMissed(): Boolean =
        dir == CallDirection.Incoming && (status == CallStatus.Missed || status == CallStatus.Aborted || status == CallStatus.EarlyAborted)
