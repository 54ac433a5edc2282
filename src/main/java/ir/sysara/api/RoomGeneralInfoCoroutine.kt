/*
 * Returns whatever getRoom gives for the room id, type unchanged.
 */
package ir.sysara.api

internal class RoomGeneralInfoCoroutine(private val roomId: String) {
    suspend fun invoke() = ApiClient.apiService.getRoom(roomId)
}
