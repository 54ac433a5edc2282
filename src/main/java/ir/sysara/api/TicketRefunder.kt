/*
 * Sends a refund request for one ticket by id and ignores the reply.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.data.model.RefundEventRequest

suspend fun refundTicket(ticketId: Int, request: RefundEventRequest) {
    ApiClient.apiService.updateTicket(ticketId, request)
}
