/*
 * Gson maps a session's optional date strings and its started flag.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("date") val date: ArrayList<String>?,
    @SerializedName("is_started") val isStarted: Boolean,
)
