/*
 * Gson response body that maps the "admins" array to User objects and stays null when the key is
 * missing.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName
import ir.sysara.model.User

data class AdminsResponseModel(
    @SerializedName("admins") var admins: ArrayList<User>? = null
)
