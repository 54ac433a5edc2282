/*
 * Requests payment of an invoice from the server and ignores the reply.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun registerFreeEvent(invoice: String, skipToGateway: String) {
    ApiClient.apiService.getInvoicePayment(invoice, skipToGateway)
}
