package ir.sysara.api

internal class RoomDeleter(private val roomId: String) {
    suspend fun invoke() {
        // Calls deleteRoom, unlike RoomCloser's deleteRoomConference. The result is
        // discarded.
        ApiClient.apiService.deleteRoom(roomId)
    }
}
