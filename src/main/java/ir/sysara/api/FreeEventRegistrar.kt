package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun registerFreeEvent(authority: String, ref: String) {
    // Registration goes through the invoice payment call, and its reply is discarded.
    ApiClient.apiService.getInvoicePayment(authority, ref)
}
