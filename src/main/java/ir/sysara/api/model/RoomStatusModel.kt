/*
 * Gson model of a room's status: its address, its name, whether it rang, and an error message.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

class RoomStatusModel(
    @SerializedName("address") var roomPath: String = "",
    @SerializedName("name") private var roomName: String = "",
    @SerializedName("ringed") var ringed: Boolean = false,
    @SerializedName("error") var error: String = "",
)
