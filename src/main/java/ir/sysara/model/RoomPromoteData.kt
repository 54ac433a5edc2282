package ir.sysara.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Promotion data attached to a [Room]; a room may have none.
 * @param title Title of the promotion.
 * @param url URL of the promotion.
 */
data class RoomPromoteData(
    @SerializedName("title") val title: String?,
    @SerializedName("url") val url: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes title then url, either possibly null. createFromParcel reads them in that order, and
     * Room.writeToParcel calls this inline inside its own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<RoomPromoteData> {
        override fun createFromParcel(parcel: Parcel): RoomPromoteData =
            RoomPromoteData(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<RoomPromoteData?> =
            arrayOfNulls(size)
    }
}
