package ir.sysara.api

internal class ShouldUseVelrotiaFetcher(private val phone: String) {
    /**
     * Forwards phone unchanged to getVelrotiaShouldUse and returns its result as-is.
     */
    suspend fun invoke() = ApiClient.apiService.getVelrotiaShouldUse(phone)
}
