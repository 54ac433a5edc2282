/*
 * Calls deleteUserProfile with no arguments and discards any result it returns.
 */
package ir.sysara.api

internal class DeleteAvatarCoroutine() {
    suspend fun invoke() {
        ApiClient.apiService.deleteUserProfile()
    }
}
