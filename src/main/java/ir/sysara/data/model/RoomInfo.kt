/*
 * Describes a seminar room: live availability and URL, address and open state.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON address key is mapped onto the roomPath property.
 */
data class RoomInfo(
        @SerializedName("has_live") val hasLive: Boolean,
        @SerializedName("live_url") val liveUrl: String?,
        @SerializedName("address") val roomPath: String?,
        @SerializedName("is_open") val isOpen: Boolean
)
