/*
 * Describes one section of the event feed by a type string and title, carrying whichever seminar
 * list, organizer list, single seminar, image or click url the JSON supplies.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class EventFeed(
    @SerializedName("type") val type: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("seminars_list") val seminarList: List<Event>?,
    @SerializedName("organizers_list") val organizerList: List<Organizer>?,
    @SerializedName("seminar_info") val seminarInfo: Event?,
    @SerializedName("click_url") val clickUrl: String?,
    @SerializedName("image_url") val imageUrl: String?,
)
