/*
 * Carries one key and value text pair decoded from JSON.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

data class EventInfo(@SerializedName("key") val key: String?, @SerializedName("value") val value: String?)
