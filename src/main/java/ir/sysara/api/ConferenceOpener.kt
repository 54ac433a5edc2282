package ir.sysara.api

/**
 * Only mRoomId is sent to updateConference; its response is discarded here.
 */
internal suspend fun openConference(
    mRoomId: String
) {
    ApiClient.apiService.updateConference(mRoomId)
}
