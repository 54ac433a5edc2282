/*
 * Carries the button labels, bottom-sheet texts and url for contacting an organizer, all nullable,
 * so the canShowBottomSheet extension checks each for blankness.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class ContactOrganizer(
    @SerializedName("button_long_text") val privateEventButtonText: String?,
    @SerializedName("button_short_text") val publicEventButtonText: String?,
    @SerializedName("bottom_sheet_title") val bottomSheetTitle: String?,
    @SerializedName("bottom_sheet_text") val bottomSheetDescription: String?,
    @SerializedName("bottom_sheet_button") val bottomSheetButton: String?,
    @SerializedName("url") val url: String?,
)
