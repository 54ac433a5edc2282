/*
 * Gson response that holds the access and refresh tokens; each stays null if it is missing.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

data class VerifyCodeResponse (
    @SerializedName("access") var accessToken : String? = null,
    @SerializedName("refresh") var refreshToken : String? = null
)
