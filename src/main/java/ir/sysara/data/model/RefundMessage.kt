/*
 * Holds a refund notice with a visibility flag and optional title and text.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class RefundMessage(
        @SerializedName("is_visible") val isVisible: Boolean,
        @SerializedName("title") val title: String?,
        @SerializedName("text") val text: String?
)
