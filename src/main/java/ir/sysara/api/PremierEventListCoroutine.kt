package ir.sysara.api

import ir.sysara.data.model.Event

internal class PremierEventListCoroutine(private val tag: Int, private val offset: Int) {
    suspend fun invoke(): ArrayList<Event> {
        // A tag of -1 means no tag filter, so null is sent.
        val tagId = if (tag == -1) null else tag
        return ApiClient.apiService.getPremierEventList(tagId, offset)
    }
}
