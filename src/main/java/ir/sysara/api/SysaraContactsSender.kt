package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.api.model.ContactSyncRequestBuilder

suspend fun getSysaraContacts(contacts: ArrayList<CallListData>) : List<SysaraContact> {
    // The contacts become one sync request, and the reply is returned unchanged.
    return ApiClient.instance.getApiService().sendCallableContacts(
        ContactSyncRequestBuilder.fromContacts(contacts)
    )
}
