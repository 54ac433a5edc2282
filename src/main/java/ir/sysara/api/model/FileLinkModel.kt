/*
 * Gson response that holds a file's "url" and "name"; either one stays null when it is missing.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

class FileLinkModel {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("name")
    var name: String? = null
}
