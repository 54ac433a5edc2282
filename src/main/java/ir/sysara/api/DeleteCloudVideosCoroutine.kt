package ir.sysara.api

internal class DeleteCloudVideosCoroutine(private val roomId: String, private val recordingName: String) {
    suspend fun invoke() {
        // Argument order matters here: roomId comes first, then recordingName. The result is
        // discarded.
        ApiClient.apiService.deleteRoomRecording(roomId, recordingName)
    }
}
