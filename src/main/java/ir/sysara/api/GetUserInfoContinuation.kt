package ir.sysara.api

/**
 * The result comes back as Any?, so callers must cast it.
 */
internal suspend fun getUserInfoContinuation(
): Any? {

    return ApiClient.instance.getApiService().getUserInfo()

}
