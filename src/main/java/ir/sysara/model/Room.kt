/*
 * Holds a room as Gson builds it from the JSON keys named in SerializedName, and carries it
 * between Android components as a Parcelable. Equality and hashing look only at path, so two rooms
 * with different titles or flags still compare equal. writeToParcel and CREATOR.createFromParcel
 * must handle the same fields in the same order. The nullable isNotificationEnabled and
 * promoteData are each written after a presence flag.
 */
package ir.sysara.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Room(
    @SerializedName("name") val title: String,
    @SerializedName("address") val path: String,
    @SerializedName("description") var description: String? = "",
    @SerializedName("share_url") val shareableLink: String? = "",
    @SerializedName("is_private") var isPrivate: Boolean = false,
    @SerializedName("is_invited") val isInvited: Boolean = false,
    @SerializedName("has_live") val hasLive: Boolean = false,
    @SerializedName("live_stream_url") val liveStreamUrl: String? = "",
    @SerializedName("record_enabled") val isRecordEnabled: Boolean = false,
    @SerializedName("is_active") var isActive: Boolean = false,
    @SerializedName("is_seminar_room") val isEventRoom: Boolean = false,
    @SerializedName("is_host_over_limit") val isHostOverLimit: Boolean = false,
    @SerializedName("is_open") val isOpen: Boolean = false,
    @SerializedName("call_pin") val callPin: String = "",
    @SerializedName("incoming_call_enabled") val isIncomingCallEnabled: Boolean = false,
    @SerializedName("conference_history_enabled") val isHistoryEnabled: Boolean = false,
    @SerializedName("history_url") val historyUrl: String = "",
    @SerializedName("is_notification_enabled") var isNotificationEnabled: Boolean? = false,
    @SerializedName("promote_data") val promoteData: RoomPromoteData? = null,
) : Parcelable {
    // Rooms are identified by their path alone.
    override fun equals(other: Any?): Boolean {
        // Anything that is not a Room, including null, is unequal.
        return if (other !is Room) false else path == other.path
    }

    override fun hashCode(): Int {
        // Hashed by the path alone too, so equal rooms hash alike.
        return path.hashCode()
    }

    /**
     * Lists all nineteen constructor fields in declaration order.
     */
    override fun toString(): String {
        return "Room(" +
            "title=$title, " +
            "path=$path, " +
            "description=$description, " +
            "shareableLink=$shareableLink, " +
            "isPrivate=$isPrivate, " +
            "isInvited=$isInvited, " +
            "hasLive=$hasLive, " +
            "liveStreamUrl=$liveStreamUrl, " +
            "isRecordEnabled=$isRecordEnabled, " +
            "isActive=$isActive, " +
            "isEventRoom=$isEventRoom, " +
            "isHostOverLimit=$isHostOverLimit, " +
            "isOpen=$isOpen, " +
            "callPin=$callPin, " +
            "isIncomingCallEnabled=$isIncomingCallEnabled, " +
            "isHistoryEnabled=$isHistoryEnabled, " +
            "historyUrl=$historyUrl, " +
            "isNotificationEnabled=$isNotificationEnabled, " +
            "promoteData=$promoteData" +
            ")"
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Values are written by position with no keys. A new field must be written here and read in
     * createFromParcel at the same position, or every later value shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(path)
        parcel.writeString(description)
        parcel.writeString(shareableLink)
        // Booleans are stored as 1 or 0 and read back with != 0.
        parcel.writeInt(if (isPrivate) 1 else 0)
        parcel.writeInt(if (isInvited) 1 else 0)
        parcel.writeInt(if (hasLive) 1 else 0)
        parcel.writeString(liveStreamUrl)
        parcel.writeInt(if (isRecordEnabled) 1 else 0)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeInt(if (isEventRoom) 1 else 0)
        parcel.writeInt(if (isHostOverLimit) 1 else 0)
        parcel.writeInt(if (isOpen) 1 else 0)
        parcel.writeString(callPin)
        parcel.writeInt(if (isIncomingCallEnabled) 1 else 0)
        parcel.writeInt(if (isHistoryEnabled) 1 else 0)
        parcel.writeString(historyUrl)
        // Null writes just [0], false writes [1, 0] and true writes [1, 1]. The reader checks the
        // first int before reading the second.
        if (isNotificationEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isNotificationEnabled!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // After the flag 1, RoomPromoteData writes its title and then its url.
        if (promoteData != null) {
            parcel.writeInt(1)
            promoteData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Room> {
        /**
         * Title, path, callPin and historyUrl are read with !!, so a null string at those
         * positions throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): Room {
            return Room(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) RoomPromoteData.createFromParcel(parcel) else null,
            )
        }

        /**
         * The framework fills the returned all-null array.
         */
        override fun newArray(size: Int): Array<Room?> {
            return arrayOfNulls(size)
        }
    }
}
