/*
 * Represents an organizer decoded from JSON and lets it pass between Android components as a
 * Parcelable. Gson fills the fields by their serialized keys; writeToParcel and OrganizerCreator
 * then flatten and rebuild the same fields. The two must keep the same field order and encodings,
 * because a Parcel is read back strictly in the order it was written. Changing, adding or removing
 * a field means editing both writeToParcel and createFromParcel together.
 */
package ir.sysara.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Organizer(
        @SerializedName("id") val id: Int,
        @SerializedName("full_name") val name: String,
        @SerializedName("is_validated") val isValidated: Boolean,
        @SerializedName("avatar_url") val avatarUrl: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("show_score") val showScore: Boolean,
        @SerializedName("average_score") val averageScore: Float?,
        @SerializedName("count_score") val scoreCount: Int,
        @SerializedName("seminars_count") val seminarsCount: Long,
        @SerializedName("seminar_hours") val seminarHours: Long,
        @SerializedName("followers_count") val followersCount: Long,
        @SerializedName("is_followed") val isFollowing: Boolean) : Parcelable {
    override fun describeContents() = 0
    /**
     * Booleans are written as 1 or 0 Ints, and the reader treats any non-zero value as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.id)
        parcel.writeString(this.name)
        parcel.writeInt(if (this.isValidated) 1 else 0)
        parcel.writeString(this.avatarUrl)
        parcel.writeString(this.description)
        parcel.writeInt(if (this.showScore) 1 else 0)
        // A presence flag precedes the optional score
        if (this.averageScore != null) {
            parcel.writeInt(1)
            parcel.writeFloat(this.averageScore)
        } else parcel.writeInt(0)
        parcel.writeInt(this.scoreCount)
        parcel.writeLong(this.seminarsCount)
        parcel.writeLong(this.seminarHours)
        parcel.writeLong(this.followersCount)
        parcel.writeInt(if (this.isFollowing) 1 else 0)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the non-null assertion on name
     * throws if a null name was ever parcelled.
     */
    class OrganizerCreator : Parcelable.Creator<Organizer> {
        override fun createFromParcel(parcel: Parcel): Organizer = Organizer(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0)

        /**
         * Returns an array of nulls that the framework fills in later.
         */
        override fun newArray(size: Int): Array<Organizer?> = arrayOfNulls(size)
    }

    /**
     * JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
     * creator.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Organizer> = OrganizerCreator()
    }
}
