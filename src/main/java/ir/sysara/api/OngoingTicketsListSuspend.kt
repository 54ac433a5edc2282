package ir.sysara.api

/**
 * Reads ApiClient.apiService on each call, so refreshApiService applies immediately.
 */
suspend fun ongoingTicketsListSuspend(p: Int): OngoingTicketsListResponse {


    return ApiClient.apiService.getOngoingTicketsList(p)

}
