package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun getHistoryTicketsList(page: Int) : RefundEventList{
    // Fetches one page of ticket history, with page passed through unchecked.
    return ApiClient.instance.getApiService().getHistoryTicketsList(page)
}
