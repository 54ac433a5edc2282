/*
 * Fetches one page of ongoing tickets at offset; any failure is thrown to the caller unwrapped.
 */
package ir.sysara.api

import ir.sysara.data.model.TicketResponse

/**
 * Reads ApiClient.apiService on each call, so refreshApiService applies immediately.
 */
suspend fun getOngoingTicketsList(offset: Int): TicketResponse {


    return ApiClient.apiService.getOngoingTicketsList(offset)

}
