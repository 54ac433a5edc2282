/*
 * Gson response that holds a token and its expiry string, both nullable.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

class TokenModel(
    @SerializedName("token") var token: String? = null,
    @SerializedName("expires_at") private var expiresAt: String? = null,
)
