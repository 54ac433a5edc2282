package ir.sysara.api

import ir.sysara.data.model.Event

internal class PremierEventListCoroutine(private val id: Int, private val page: Int) {
    suspend fun invoke(): ArrayList<Event> {
        // An id of -1 means no event filter, so null is sent.
        val eventId = if (id == -1) null else id
        return ApiClient.apiService.getPremierEventList(eventId, page)
    }
}
