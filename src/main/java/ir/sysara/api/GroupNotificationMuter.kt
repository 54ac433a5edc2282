/*
 * Asks the service to mute notifications for the room at path, suspending until done.
 */
package ir.sysara.api

/**
 * Any muteRoomNotifications response is dropped; callers see only completion or exceptions.
 */
internal suspend fun muteGroupNotification(
    path: String
) {
    ApiClient.apiService.muteRoomNotifications(path)
}
