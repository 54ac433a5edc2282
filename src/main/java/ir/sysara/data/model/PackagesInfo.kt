/*
 * Groups a list of packages with an optional message and title from JSON.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent key simply leaves null.
 */
data class PackagesInfo(
        @SerializedName("packages") val packages: ArrayList<PackageModel>?,
        @SerializedName("various_packages_message") val packageMessage: PackageMessage?,
        @SerializedName("title") val title: String?
)
