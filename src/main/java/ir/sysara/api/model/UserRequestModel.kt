/*
 * Request body that lists PhoneModel entries under the JSON key "invitees".
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

data class UserRequestModel(
    @SerializedName("invitees") private val phones: List<PhoneModel>
)
