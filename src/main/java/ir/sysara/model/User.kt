/*
 * Holds a contact identified by phone number and passes it between Android components as a
 * Parcelable, basing equality, hashing and parcel layout on the phone field.
 */
package ir.sysara.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class User(
    @SerializedName("phone") val phone: String = "",
    @SerializedName("name") val name: String? = null,
    val isSelf: Boolean = false
) : Parcelable {

    // Two users are equal when their phone numbers match
    override fun equals(other: Any?): Boolean {
        return phone == (other as? User)?.phone
    }

    /**
     * Hashes only the phone, so users that are equal by phone share a hash code.
     */
    override fun hashCode(): Int {
        return phone.hashCode()
    }

    override fun toString(): String = "User(phone=$phone, name=$name, isSelf=$isSelf)"

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(phone)
		parcel.writeString(name)
		parcel.writeInt(if (isSelf) 1 else 0)
	}

	override fun describeContents(): Int = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
			// Reads the fields in the order writeToParcel wrote them; the !! throws if the phone
			// slot held null.
			override fun createFromParcel(parcel: Parcel): User = User(
				parcel.readString()!!,
				parcel.readString(),
				parcel.readInt() != 0)

			override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
		}
	}
}
