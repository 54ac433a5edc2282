/*
 * Puts the code under the literal key "string", then returns the DiscountCodeResponse that
 * updateInvoiceDiscount gives for the invoice.
 */
package ir.sysara.api

import ir.sysara.data.model.DiscountCodeResponse

internal class VerifyDiscountCodeCoroutine(private val invoice: String, private val code: String) {
    suspend fun invoke(): DiscountCodeResponse {
        val map: HashMap<String, String> = hashMapOf("string" to code)
        return ApiClient.apiService.updateInvoiceDiscount(invoice, map)
    }
}
