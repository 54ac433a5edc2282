package ir.sysara.api

/**
 * Returns nothing; a failed request reaches the caller only as a thrown exception.
 */
suspend fun unmuteGroupNotification(id: String) {
    ApiClient.apiService.unmuteRoomNotifications(id)
}
