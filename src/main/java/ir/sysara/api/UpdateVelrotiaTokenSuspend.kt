package ir.sysara.api

/**
 * Fetches the token anew on every call; nothing here caches it.
 */
suspend fun updateVelrotiaTokenSuspend(): UpdateVelrotiaTokenResponse {


    return ApiClient.apiService.getVelrotiaToken()

}
