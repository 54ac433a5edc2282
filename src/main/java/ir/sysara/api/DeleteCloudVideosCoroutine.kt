package ir.sysara.api

internal class DeleteCloudVideosCoroutine(private val roomId: String, private val recordingId: String) {
    suspend fun invoke() {
        // Argument order matters here: roomId comes first, then recordingId. The result is
        // discarded.
        ApiClient.apiService.deleteRoomRecording(roomId, recordingId)
    }
}
