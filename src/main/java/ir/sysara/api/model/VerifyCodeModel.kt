/*
 * Request body that pairs a phone with its verification code; terms is sent as true unless the
 * caller passes false.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

data class VerifyCodeModel(
    @SerializedName("phone") private val phone : String,
    @SerializedName("verification_code") private val verificationCode : String,
    @SerializedName("terms") private val terms : Boolean = true
)
