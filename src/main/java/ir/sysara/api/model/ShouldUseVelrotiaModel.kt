package ir.sysara.api.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults to false, so a missing "should_use_velrotia" field reads as false.
 */
class ShouldUseVelrotiaModel(
    @SerializedName("should_use_velrotia") var shouldUseVelrotia: Boolean = false
)
