/*
 * Returns whatever getRecordings gives for the numeric id, type unchanged.
 */
package ir.sysara.api

internal class RecordedPackageFilesCoroutine(private val id: Int) {
    suspend fun invoke() = ApiClient.apiService.getRecordings(id)
}
