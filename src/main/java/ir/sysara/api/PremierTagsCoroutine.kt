/*
 * Takes no input and returns whatever getTopTagBar gives back, type unchanged.
 */
package ir.sysara.api

internal class PremierTagsCoroutine() {
    suspend fun invoke() = ApiClient.apiService.getTopTagBar()
}
