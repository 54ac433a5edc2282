package ir.sysara.api

import ir.sysara.data.model.TicketResponse

/**
 * offset is forwarded unchanged; no range check is made here.
 */
internal suspend fun getVideoTicketsList(
    offset: Int
): TicketResponse {

    return ApiClient.apiService.getVideoTicketsList(offset)

}
