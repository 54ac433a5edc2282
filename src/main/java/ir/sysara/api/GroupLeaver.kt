/*
 * Sends leaveRoom for path and suspends until the request completes or throws.
 */
package ir.sysara.api

/**
 * The leaveRoom response is discarded; callers see only completion or an exception.
 */
internal suspend fun leaveGroup(
    path: String
) {
    ApiClient.apiService.leaveRoom(path)
}
