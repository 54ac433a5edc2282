/*
 * Holds one recording as Gson parses it, and derives a display date and time from startTime,
 * passing each through convertNumbersToFarsi.
 */
package ir.sysara.model

import com.google.gson.annotations.SerializedName
import ir.sysara.util.convertNumbersToFarsi

data class Recording(
        @SerializedName("name") var name: String?,
        @SerializedName("url") var url: String?,
        @SerializedName("size") var size: Int,
        @SerializedName("start_time") var startTime: String,
        @SerializedName("ready") var isReady: Boolean
) {
    /**
     * For a startTime shaped "A B:C:D", date is A and time is B:C; with no space, both getters
     * start from the whole string.
     */
    val date: String
        get() {
            return startTime.substringBefore(" ").convertNumbersToFarsi()
        }

    val time: String
        get() {
            return startTime.substringAfter(" ").substringBeforeLast(":").convertNumbersToFarsi()
        }

    override fun toString(): String {
        return "Recording(name=$name, url=$url, size=$size, startTime=$startTime, isReady=$isReady)"
    }
}
