/*
 * Single invitee entry, which Gson writes as a "phone" JSON field.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

data class PhoneModel(
    @SerializedName("phone") private val phoneNumber: String
)
