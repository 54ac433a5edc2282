/*
 * Holds a discount-code result as three Longs that Gson fills from JSON, and Parcelable lets it
 * travel between Android components. The secondary constructor and writeToParcel are mirror
 * images, and CREATOR rebuilds instances from a Parcel.
 */
package ir.sysara.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DiscountCodeResponse(
    @SerializedName("final_discounted_price") val finalDiscountedPrice: Long,
    @SerializedName("final_discount_percentage") val finalDiscountPercentage: Long,
    @SerializedName("amount") val amount: Long,
) : Parcelable {
    /**
     * A Parcel carries no field names, so these reads must match the write order below; swapping
     * either side silently swaps the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(finalDiscountedPrice)
        parcel.writeLong(finalDiscountPercentage)
        parcel.writeLong(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the object named CREATOR to rebuild instances; createFromParcel delegates
     * to the Parcel constructor above.
     */
    companion object CREATOR : Parcelable.Creator<DiscountCodeResponse> {
        override fun createFromParcel(parcel: Parcel): DiscountCodeResponse {
            return DiscountCodeResponse(parcel)
        }

        override fun newArray(size: Int): Array<DiscountCodeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
