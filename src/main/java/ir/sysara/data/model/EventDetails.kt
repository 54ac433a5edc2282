/*
 * Holds the full detail of one seminar, mapped by Gson, including pricing, video playback flags,
 * organizer contact data and colored info lines. The isPurchasedEvent extension treats the event
 * as bought whenever userTicketId is non-null.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class EventDetails(
    val id: String?,
    @SerializedName("organizer_info") val organizer: Organizer?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("share_url") val shareUrl: String?,
    @SerializedName("price") val price: Int,
    @SerializedName("discount_price") val discountPrice: Int,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("video_url") val videoUrl: String?,
    @SerializedName("show_organizer_avatar") val showOrganizerAvatar: Boolean,
    @SerializedName("packages_summary") val eventInfo: ArrayList<EventInfo>?,
    @SerializedName("user_ticket_id") val userTicketId: Int?,
    @SerializedName("max_discount_price") val maxDiscountPrice: Int?,
    @SerializedName("video_auto_play") val autoPlayEnabled: Boolean,
    @SerializedName("video_mute") val isVideoMuted: Boolean,
    @SerializedName("is_private") val isPrivate: Boolean,
    @SerializedName("ask_organizer_data") val contactOrganizer: ContactOrganizer?,
    @SerializedName("seminar_colorful_additional_info") val additionalInfo: ArrayList<EventAdditionalInfo>?,
)
