/*
 * Gson-mapped tag with a nullable name and icon URL and a required numeric id.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("name") val name: String?,
    @SerializedName("id") val id: Int,
    @SerializedName("icon_url") val iconUrl: String?,
)
