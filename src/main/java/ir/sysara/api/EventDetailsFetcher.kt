/*
 * Fetches one event's details by id; failures are thrown to the caller unwrapped.
 */
package ir.sysara.api

import ir.sysara.data.model.EventDetails

internal suspend fun getEventDetails(
    eventId: String
): EventDetails {

    // eventId is passed to getSeminar as is.
    return ApiClient.apiService.getSeminar(eventId)

}
