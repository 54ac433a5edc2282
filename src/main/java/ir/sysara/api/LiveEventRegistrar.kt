/*
 * Returns whatever Ticket registerForLiveEvent deserializes; failures are thrown, not wrapped in a
 * result.
 */
package ir.sysara.api

import ir.sysara.data.model.Ticket

internal suspend fun registerLiveEvent(
    eventId: String
): Ticket {

    // Registers for eventId and returns the service reply to callers.
    return ApiClient.apiService.registerForLiveEvent(eventId)

}
