/*
 * Calls deleteRoomConference for the room id and discards any result.
 */
package ir.sysara.api

internal class CloseRoomCoroutine(private val roomId: String) {
    suspend fun invoke() {
        ApiClient.apiService.deleteRoomConference(roomId)
    }
}
