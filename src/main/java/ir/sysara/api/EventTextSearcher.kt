package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun searchEventsByText(query: String, page: Int) : FreeEventBar {
    // The query and page go through unchanged, returning the same type as the event list.
    return ApiClient.instance.getApiService().searchEventsByText(query, page)
}
