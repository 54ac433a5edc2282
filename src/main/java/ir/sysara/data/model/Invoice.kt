/*
 * Holds an invoice's amount, discount, reference number and payment link as decoded from JSON.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * Amounts are plain Ints, so a missing JSON number reaches Gson's default of zero rather than
 * null.
 */
data class Invoice(
        @SerializedName("amount") val amount: Int,
        @SerializedName("discount_amount") val discountAmount: Int,
        @SerializedName("ref_number") val refNumber: String?,
        @SerializedName("payment_url") val paymentUrl: String?
)
