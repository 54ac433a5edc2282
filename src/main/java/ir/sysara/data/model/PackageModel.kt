/*
 * Describes one purchasable package of a seminar as decoded from JSON by Gson through its
 * serialized keys. It bundles prices, seat counts and sessions with the organizer and room objects
 * from the same model package, plus flags for purchase, finish, comment, participation, recording
 * access and offline state. Several property names differ from their keys: for example,
 * has_recording_access fills isRecordedFileEnable, and number_of_participants_limit fills
 * participantsNum.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * Nested lists and objects are nullable, so readers must handle a package sent without sessions,
 * organizer or room.
 */
data class PackageModel(
        @SerializedName("id") val id: Int,
        @SerializedName("seminar_id") val seminarId: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("seminar_image") val seminarImage: String?,
        @SerializedName("discount_price") val discountPrice: Long,
        @SerializedName("price") val price: Long,
        @SerializedName("number_of_participants_limit") val participantsNum: Int,
        @SerializedName("sessions_info") val sessions: ArrayList<Session>?,
        @SerializedName("sessions_summary") val sessionSummary: ArrayList<EventInfo>?,
        @SerializedName("organizer_info") val organizer: Organizer?,
        @SerializedName("room_info") val roomInfo: RoomInfo?,
        @SerializedName("number_of_occupied_seats") val occupiedSeatsNum: Int,
        @SerializedName("is_purchasable") val isPurchasable: Boolean,
        @SerializedName("is_finished") val isFinished: Boolean,
        @SerializedName("is_commentable") val isCommentable: Boolean?,
        @SerializedName("user_is_participant") val userIsParticipant: Boolean,
        @SerializedName("next_session_text") val nextSessionText: String?,
        @SerializedName("has_recording_access") val isRecordedFileEnable: Boolean,
        @SerializedName("is_offline") val isOffline: Boolean,
        @SerializedName("package_type_name") val packageTypeName: String?,
        @SerializedName("submit_button_text") val submitButtonText: String?
)
