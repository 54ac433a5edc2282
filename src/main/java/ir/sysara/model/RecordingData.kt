/*
 * Gson wrapper for the recordings list, which stays null when the key is absent.
 */
package ir.sysara.model

import com.google.gson.annotations.SerializedName

data class RecordingData(
        @SerializedName("recordings") var recordings: ArrayList<Recording>?
) {
    override fun toString(): String {
        return "RecordingData(recordings=$recordings)"
    }
}
