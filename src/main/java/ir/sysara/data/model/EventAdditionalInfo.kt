/*
 * Holds one colored info line for an event: an icon, text and color string.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class EventAdditionalInfo(
    @SerializedName("icon") val icon: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("color") val color: String?
)
