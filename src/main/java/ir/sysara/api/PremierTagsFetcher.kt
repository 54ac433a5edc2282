package ir.sysara.api

internal class PremierTagsFetcher() {
    /**
     * Takes no input and returns whatever getTopTagBar yields, unchanged.
     */
    suspend fun invoke() = ApiClient.apiService.getTopTagBar()
}
