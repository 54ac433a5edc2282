package org.velrotia.call.model

/**
 * Why a call request failed.
 * @property code the HTTP status, or 0 when no response came
 * @property message the failure's message
 */
data class ErrorInfo(
    val code: Int,
    val message: String?
)
