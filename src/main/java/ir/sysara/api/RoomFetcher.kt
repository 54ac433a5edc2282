package ir.sysara.api

internal class RoomFetcher(private val roomId: String) {
    /**
     * Uses getRoom. RoomInfoFetcher is the one that calls getRoomInfo instead.
     */
    suspend fun invoke() = ApiClient.apiService.getRoom(roomId)
}
