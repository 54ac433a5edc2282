/*
 * Fetches the event feed in one request; any failure is thrown to the caller.
 */
package ir.sysara.api

import ir.sysara.data.model.EventFeed

internal suspend fun getEventFeed(
): ArrayList<EventFeed> {

    // No paging argument is sent.
    return ApiClient.apiService.getFeed()

}
