/*
 * Holds one user comment, mapped by Gson from snake_case JSON keys, with the seminar's title and
 * id it belongs to.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("name") val name: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("score") val score: Int,
    @SerializedName("date") val date: String?,
    @SerializedName("seminar_title") val seminarTitle: String?,
    @SerializedName("seminar_id") val seminarId: String?
)
