package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

/**
 * Contact sync request model
 * */
data class SyncContactModel(
    @SerializedName("audience_hash_list") private val hashList: ArrayList<String>
)
