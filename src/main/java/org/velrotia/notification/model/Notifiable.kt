/*
 * Holds one notification payload. Gson fills the annotated fields from the JSON keys, and the
 * Parcelable members let Android pass the object between components through a Parcel. The
 * secondary constructor, reached through CREATOR.createFromParcel, must read values in the same
 * order that writeToParcel writes them. Only notificationId and seven strings cross the parcel, so
 * type, initiator and audience are null after unparceling.
 */
package org.velrotia.notification.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.velrotia.call.model.CallMember

/**
 * The primary constructor holds only notificationId, so the generated equals, hashCode, copy and
 * toString cover just that id and ignore every var field.
 */
data class Notifiable(
    val notificationId: Int
) : Parcelable {
    @SerializedName("notification_type")
    var type: NotifiableType? = null

    @SerializedName("call_initiator")
    var initiator: CallMember? = null

    @SerializedName("call_audience")
    var audience: List<CallMember>? = null

    @SerializedName("batch_id")
    var batchId: String? = null

    @SerializedName("notification_title")
    var title: String? = null

    @SerializedName("notification_body")
    var body: String? = null

    @SerializedName("call_page_title")
    var callPageTitle: String? = null

    @SerializedName("call_page_subtitle")
    var callPageSubtitle: String? = null

    @SerializedName("call_url")
    var callUrl: String? = null

    @SerializedName("call_address")
    var callAddress: String? = null

    constructor(parcel: Parcel) : this(
        parcel.readInt()
    ) {
        // Reads follow writeToParcel's order exactly; swapping two of them would put each string
        // into the wrong field without any error.
        batchId = parcel.readString()
        title = parcel.readString()
        body = parcel.readString()
        callPageTitle = parcel.readString()
        callPageSubtitle = parcel.readString()
        callUrl = parcel.readString()
        callAddress = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeInt(this.notificationId)
            it.writeString(this.batchId)
            it.writeString(this.title)
            it.writeString(this.body)
            it.writeString(this.callPageTitle)
            it.writeString(this.callPageSubtitle)
            it.writeString(this.callUrl)
            it.writeString(this.callAddress)
        }
    }


    override fun describeContents(): Int {
        // Zero because the parceled content holds no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Notifiable> {
        override fun createFromParcel(parcel: Parcel): Notifiable {
            return Notifiable(parcel)
        }

        override fun newArray(size: Int): Array<Notifiable?> {
            return arrayOfNulls(size)
        }
    }
}
