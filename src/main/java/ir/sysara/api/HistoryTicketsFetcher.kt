package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.data.model.TicketResponse

suspend fun getHistoryTicketsList(page: Int) : TicketResponse {
    // Fetches one page of ticket history, with page passed through unchecked.
    return ApiClient.apiService.getHistoryTicketsList(page)
}
