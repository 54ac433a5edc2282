/*
 * Describes one seminar as shown in lists and banners, mapped by Gson; price and the banner and
 * live flags are non-null, the rest nullable.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class Event(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("sub_title") val subtitle: String?,
    @SerializedName("price") val price: Int,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("is_application_banner") val isApplicationBanner: Boolean,
    @SerializedName("is_live") val isLive: Boolean,
    @SerializedName("label") val tag: String?,
    @SerializedName("organizer_info") val organizer: Organizer?,
    @SerializedName("description") val description: String?,
    @SerializedName("poster_click_url") val clickUrl: String?,
)
