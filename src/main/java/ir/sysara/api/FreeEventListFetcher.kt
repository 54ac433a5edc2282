package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.data.model.Event

/**
 * The service takes tag before offset, the reverse of this function's parameters.
 */
suspend fun getFreeEventList(offset: Int, tag: Int): ArrayList<Event> {
    // -1 is sent as no tag at all
    return ApiClient.apiService.getFreeEventList(if (tag == -1) null else tag, offset)
}
