/*
 * Asks the server to hang up the call at callAddress, typed busy or reject by isBusy.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun rejectCall( isBusy : Boolean , callAddress : String ) {
    ApiClient.apiService.hangupCall(
        hashMapOf(
            "type" to (if(isBusy) "busy" else "reject"),
            "address" to callAddress
        )
    )
}
