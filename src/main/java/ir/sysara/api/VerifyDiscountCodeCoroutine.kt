package ir.sysara.api

internal class VerifyDiscountCodeCoroutine(private val id: String, private val code: String) {
    suspend fun invoke(): Any? {
        // The code is sent under the key "string": "ABC" becomes {"string": "ABC"}.
        val map: HashMap<String, Any> = hashMapOf("string" to code)
        return ApiClient.instance.getApiService().updateInvoiceDiscount(id, map)
    }
}
