/*
 * Describes a recording from the API that Gson maps from JSON and that can pass between Android
 * components as a Parcelable. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so the two must change together.
 */
package ir.sysara.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RecordedFile(
    @SerializedName("id") val id: Long,
    @SerializedName("size") private val size: Long,
    @SerializedName("title") val title: String,
    @SerializedName("recording_url") val url: String,
    @SerializedName("created_at") private val createdAt: String
) : Parcelable {
    /**
     * Reads id, size, title, url and createdAt in that order; a null string in the parcel throws
     * at the !! checks.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(size)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordedFile> {
        override fun createFromParcel(parcel: Parcel): RecordedFile {
            return RecordedFile(parcel)
        }

        override fun newArray(size: Int): Array<RecordedFile?> {
            return arrayOfNulls(size)
        }
    }
}
