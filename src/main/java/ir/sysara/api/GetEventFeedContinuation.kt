package ir.sysara.api

import ir.sysara.data.model.EventFeed

internal suspend fun getEventFeedContinuation(
): ArrayList<EventFeed> {

    // No paging argument is sent.
    return ApiClient.apiService.getFeed()

}
