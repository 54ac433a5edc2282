package ir.sysara.api

internal suspend fun getEventCategoriesContinuation(
): Any? {

    // Categories come from getTags; the result is returned without casting.
    return ApiClient.instance.getApiService().getTags()

}
