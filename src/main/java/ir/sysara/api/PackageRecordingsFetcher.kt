package ir.sysara.api

internal class PackageRecordingsFetcher(private val id: Int) {
    /**
     * The id goes to getRecordings unchanged, and its result is returned directly.
     */
    suspend fun invoke() = ApiClient.apiService.getRecordings(id)
}
