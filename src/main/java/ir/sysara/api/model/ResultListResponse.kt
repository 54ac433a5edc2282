package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

/**
 * Generic response with result array
 * */
class ResultListResponse {
    /**
     * result is null, not empty, when the response has no "result" field.
     */
    @SerializedName("result")
    var result: ArrayList<String>? = null
}
