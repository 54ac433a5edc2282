package ir.sysara.model

import com.google.gson.annotations.SerializedName
import ir.sysara.BuildConfig

/**
 * Gson does not apply Kotlin defaults, so version falls back to BuildConfig.VERSION_NAME only when
 * a caller builds the object and omits it.
 */
data class LogData(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("data") val data: String,
        @SerializedName("version") val version: String = BuildConfig.VERSION_NAME
) {
    override fun toString(): String {
        return "LogData(id=$id, name=$name, data=$data, version=$version)"
    }
}
