/*
 * The counterpart of muteGroupNotification; unlike that function, it is public rather than
 * internal.
 */
package ir.sysara.api

/**
 * Returns nothing; a failed request reaches the caller only as a thrown exception.
 */
suspend fun unmuteGroupNotification(path: String) {
    ApiClient.apiService.unmuteRoomNotifications(path)
}
