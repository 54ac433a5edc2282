package ir.sysara.api

/**
 * Takes no arguments; the untyped config result goes to callers.
 */
internal suspend fun getConfigContinuation(): Any? {
    return ApiClient.instance.getApiService().getConfig()
}
