package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun getInvitedRooms() : ArrayList<Room>{
    // The list is reversed in place, so callers get the server order inverted.
    return ApiClient.instance.getApiService().getInvitedRooms().apply { reverse() }
}
