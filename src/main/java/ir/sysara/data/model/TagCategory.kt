/*
 * Wraps the JSON "categories" array, which Gson reads into a nullable tag list.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class TagCategory(
    @SerializedName("categories") val tags: ArrayList<Tag>?
)
