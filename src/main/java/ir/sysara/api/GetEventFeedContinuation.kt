package ir.sysara.api

internal suspend fun getEventFeedContinuation(
): Any? {

    // No paging argument is sent; the feed result is returned untyped.
    return ApiClient.instance.getApiService().getFeed()

}
