/*
 * Carries the body sent to rate a package with text and score.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson writes each property under its serialized key.
 */
data class RatePackageRequest(
        @SerializedName("package_id") val packageId: Int,
        @SerializedName("text") val text: String,
        @SerializedName("score") val score: Int
)
