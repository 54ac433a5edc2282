/*
 * Posts the phone number to the server's createUser call and ignores the reply.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun requestVerificationCode(phone: String) {
    ApiClient.apiService.createUser(
        hashMapOf("phone" to phone)
    )
}
