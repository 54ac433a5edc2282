/*
 * Holds a visibility flag and optional text for a message about the packages.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class PackageMessage(@SerializedName("is_visible") val isVisible: Boolean, @SerializedName("text") val text: String?)
