/*
 * Returns whatever getTicket gives for the numeric ticket id, type unchanged.
 */
package ir.sysara.api

internal class GetTicketCoroutine(private val ticketId: Int) {
    suspend fun invoke() = ApiClient.apiService.getTicket(ticketId)
}
