/*
 * Suspends for one getRoomRecordings request; HTTP or network failures reach the caller as
 * exceptions.
 */
package ir.sysara.api

import ir.sysara.model.RecordingData

/**
 * The recordings of roomId.
 */
internal suspend fun getRoomRecordings(
    roomId: String
): RecordingData {

    return ApiClient.apiService.getRoomRecordings(roomId)

}
