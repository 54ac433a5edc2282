package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun getMyRooms(): ArrayList<Room> {
    // The list is reversed in place, like the invited rooms list.
    return ApiClient.instance.getApiService().getRooms().apply { reverse() }
}
