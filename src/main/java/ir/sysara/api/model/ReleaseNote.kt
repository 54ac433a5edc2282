/*
 * One version's release notes, parsed from JSON and passed between Android components as a
 * Parcelable. writeToParcel writes the version, then the number of notes, then each note, and the
 * Parcel constructor reads them back in that same order.
 */
package ir.sysara.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ReleaseNote(
    @SerializedName("version") val version: String,
    @SerializedName("notes") val notes: ArrayList<String>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let {
            val list = ArrayList<String>(it)
            var counter = it
            while (counter != 0) {
                list.add(parcel.readString() ?: "")
                counter -= 1
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        parcel.writeInt(notes.size)
        for (note in notes) {
            parcel.writeString(note)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReleaseNote> {
        override fun createFromParcel(parcel: Parcel): ReleaseNote {
            return ReleaseNote(parcel)
        }

        override fun newArray(size: Int): Array<ReleaseNote?> {
            return arrayOfNulls(size)
        }
    }
}
