/*
 * Sealed result of an API call: Success holds the returned value, and each other subclass names
 * one kind of failure. Every case keeps the apiCall lambda, so a caller can run the same request
 * again.
 */
package ir.sysara.api

import retrofit2.HttpException

sealed class ApiResult<out T>(open val apiCall: suspend () -> T) {

    data class Success<T>(val value: T, override val apiCall: suspend () -> T) : ApiResult<T>(apiCall)
    /**
     * The error text is private, so outside code can read only code, and both may be null.
     */
    data class GenericError<T>(val code: Int?, private val error: String?, override val apiCall: suspend () -> T) :
        ApiResult<T>(apiCall)

    data class NetworkError<T>(override val apiCall: suspend () -> T) : ApiResult<T>(apiCall)

    data class UnauthorizedError<T>(override val apiCall: suspend () -> T) : ApiResult<T>(apiCall)

    data class ForbiddenError<T>(override val apiCall: suspend () -> T) : ApiResult<T>(apiCall)

    /**
     * Keeps the HttpException so callers can inspect the failed response.
     */
    data class BadRequestError<T>(override val apiCall: suspend () -> T, val throwable: HttpException) :
        ApiResult<T>(apiCall)

    data class RequestNotFoundError<T>(override val apiCall: suspend () -> T) : ApiResult<T>(apiCall)

    data class KotlinNpeError<T>(override val apiCall: suspend () -> T) : ApiResult<T>(apiCall)

}
