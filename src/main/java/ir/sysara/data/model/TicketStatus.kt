package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * Holds a ticket status as display text and a color string.
 */
data class TicketStatus(
    @SerializedName("text") val text: String?,
    @SerializedName("color") val color: String?
)
