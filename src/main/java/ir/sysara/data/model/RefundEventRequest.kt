/*
 * Carries the refund_sheba and refund_name values sent with a refund request.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields are non-null Strings that are serialized under their keys.
 */
data class RefundEventRequest(
        @SerializedName("refund_sheba") val refundSheba: String,
        @SerializedName("refund_name") val refundName: String
)
