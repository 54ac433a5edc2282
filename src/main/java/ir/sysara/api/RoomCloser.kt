package ir.sysara.api

internal class RoomCloser(private val roomId: String) {
    suspend fun invoke() {
        // Calls deleteRoomConference, unlike RoomDeleter. The response is discarded.
        ApiClient.apiService.deleteRoomConference(roomId)
    }
}
