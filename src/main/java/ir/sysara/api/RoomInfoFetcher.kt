package ir.sysara.api

internal class RoomInfoFetcher(private val roomId: String) {
    /**
     * Uses getRoomInfo. RoomFetcher is the one that calls getRoom instead.
     */
    suspend fun invoke() = ApiClient.apiService.getRoomInfo(roomId)
}
