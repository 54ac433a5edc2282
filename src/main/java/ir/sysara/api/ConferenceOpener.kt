/*
 * Suspends until updateConference finishes; a failure reaches the caller as an exception.
 */
package ir.sysara.api

/**
 * Only path is sent to updateConference; its response is discarded here.
 */
internal suspend fun openConference(
    path: String
) {
    ApiClient.apiService.updateConference(path)
}
