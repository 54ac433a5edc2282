/*
 * Returns whatever getRoomInfo gives for the room id, type unchanged.
 */
package ir.sysara.api

internal class GetRoomCoroutine(private val roomId: String) {
    suspend fun invoke() = ApiClient.apiService.getRoomInfo(roomId)
}
