package ir.sysara.api

/**
 * Any muteRoomNotifications response is dropped; callers see only completion or exceptions.
 */
internal suspend fun muteGroupNotification(
    mRoomId: String
) {
    ApiClient.apiService.muteRoomNotifications(mRoomId)
}
