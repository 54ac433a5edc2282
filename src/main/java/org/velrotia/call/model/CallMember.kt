/*
 * Holds one call participant as Gson-mapped fields, all nullable and defaulting to null, so a JSON
 * object missing any key still parses.
 */
package org.velrotia.call.model

import com.google.gson.annotations.SerializedName

private const val ORG_IDENTIFIER = "org_identifier"
private const val DISPLAY_NAME = "display_name"
/**
 * The name field is read from either "display_name" or "name", but is always written back as
 * "display_name".
 */
private const val NAME = "name"
private const val IS_LOCAL = "is_local"

/**
 * An object representing a person in a call.
 */
data class CallMember(
    @SerializedName(ORG_IDENTIFIER) var orgIdentifier: String? = null,
    @SerializedName(DISPLAY_NAME, alternate = [NAME]) var name: String? = null,
    @SerializedName(IS_LOCAL) var isLocal: Boolean? = null
)
