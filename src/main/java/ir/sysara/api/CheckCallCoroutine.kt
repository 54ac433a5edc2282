package ir.sysara.api

internal class CheckCallCoroutine(private val value: String) {
    /**
     * Forwards value unchanged to getVelrotiaShouldUse and returns its result as-is.
     */
    suspend fun invoke() = ApiClient.apiService.getVelrotiaShouldUse(value)
}
