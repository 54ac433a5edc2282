package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.data.model.TicketResponse

suspend fun getHistoryTicketsList(offset: Int) : TicketResponse {
    // Fetches one page of ticket history, with offset passed through unchecked.
    return ApiClient.apiService.getHistoryTicketsList(offset)
}
