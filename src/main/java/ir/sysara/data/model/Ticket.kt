/*
 * Gson maps ticket JSON into this model, nesting package info and a TicketStatus. Id,
 * refundability and discount amount are primitives, and the rest may be null.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class Ticket(
    @SerializedName("id") val id: Int,
    @SerializedName("is_refundable") val isRefundable: Boolean,
    @SerializedName("package_info") val packageModel: PackageModel?,
    @SerializedName("ref_number") val refNumber: String?,
    @SerializedName("refund_status") val refundStatus: String?,
    @SerializedName("status") val status: TicketStatus?,
    @SerializedName("discount_amount") val discountAmount: Long,
)
