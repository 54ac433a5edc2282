package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's profile; a field the response leaves out stays null.
 */
data class UserInfo(
    @SerializedName("name") val name: String? = null,
    @SerializedName("account_type") val accountType: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
)
