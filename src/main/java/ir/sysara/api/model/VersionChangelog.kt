/*
 * Carries an is-latest-version flag and a list of ReleaseNote items, parsed from JSON and passed
 * as a Parcelable. Notes are nested through ReleaseNote's own parcel read and write, so the parcel
 * holds the flag, then a count, then each note's version and notes.
 */
package ir.sysara.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VersionChangelog(
    @SerializedName("is_latest_version") val isLatestVersion: Boolean,
    @SerializedName("release_notes") val releaseNotes: ArrayList<ReleaseNote>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt().let {
            // The count is read before any notes; with a count of 2, two ReleaseNote blocks are
            // read one after another from the same parcel position.
            val list = ArrayList<ReleaseNote>(it)
            var counter = it
            while (counter != 0) {
                list.add(ReleaseNote.CREATOR.createFromParcel(parcel))
                counter -= 1
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isLatestVersion) 1 else 0)
        parcel.writeInt(releaseNotes.size)
        for (note in releaseNotes) {
            note.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VersionChangelog> {
        override fun createFromParcel(parcel: Parcel): VersionChangelog {
            return VersionChangelog(parcel)
        }

        override fun newArray(size: Int): Array<VersionChangelog?> {
            return arrayOfNulls(size)
        }
    }
}
