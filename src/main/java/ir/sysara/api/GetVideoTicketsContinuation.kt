package ir.sysara.api

import ir.sysara.data.model.TicketResponse

/**
 * page is forwarded unchanged; no range check is made here.
 */
internal suspend fun getVideoTicketsContinuation(
    page: Int
): TicketResponse {

    return ApiClient.apiService.getVideoTicketsList(page)

}
