/*
 * Sends the given contacts to the server in a sync request and returns its ResultListResponse
 * unchanged.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.api.model.ContactSyncRequestBuilder
import ir.sysara.api.model.ResultListResponse
import ir.sysara.contact.Contact

suspend fun getSysaraContacts(contacts: ArrayList<Contact>) : ResultListResponse {
    return ApiClient.apiService.sendCallableContacts(
        ContactSyncRequestBuilder.fromContacts(contacts)
    )
}
