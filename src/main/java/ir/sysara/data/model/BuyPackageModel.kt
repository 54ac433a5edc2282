/*
 * Holds the result of buying a package as mapped by Gson, with package, invoice, refund message
 * and ticket id all nullable.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class BuyPackageModel(
    @SerializedName("package") val packageModel: PackageModel?,
    @SerializedName("invoice") val invoice: Invoice?,
    @SerializedName("refund_message") val refundMessage: RefundMessage?,
    @SerializedName("ticket_id") val ticketId: Int?,
)
