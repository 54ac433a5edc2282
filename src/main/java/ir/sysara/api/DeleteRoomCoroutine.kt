/*
 * Calls deleteRoom for the given room id and discards any result.
 */
package ir.sysara.api

internal class DeleteRoomCoroutine(private val roomId: String) {
    suspend fun invoke() {
        ApiClient.apiService.deleteRoom(roomId)
    }
}
