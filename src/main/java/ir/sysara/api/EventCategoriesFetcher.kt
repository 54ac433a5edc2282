/*
 * Wraps getTags as a suspend call; HTTP and network failures are thrown, not wrapped.
 */
package ir.sysara.api

import ir.sysara.data.model.Tag

internal suspend fun getEventCategories(
): ArrayList<Tag> {

    // Categories come from getTags; the result is returned without casting.
    return ApiClient.apiService.getTags()

}
