/*
 * Returns whatever getReleaseNotes gives for the version string, type unchanged.
 */
package ir.sysara.api

internal class VersionChangeLogCoroutine(private val version: String) {
    suspend fun invoke() = ApiClient.apiService.getReleaseNotes(version)
}
