package ir.sysara.api

internal class PremierEventListCoroutine(private val id: Int, private val page: Int) {
    suspend fun invoke(): Any? {
        // An id of -1 means no event filter, so null is sent.
        val eventId = if (id == -1) null else id
        return ApiClient.instance.getApiService().getPremierEventList(eventId, page)
    }
}
