/*
 * Gson request body that carries the phone strings under the "phones" JSON key.
 */
package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

data class AdminRequestModel(
    @SerializedName("phones") private val phones: List<String>
)
