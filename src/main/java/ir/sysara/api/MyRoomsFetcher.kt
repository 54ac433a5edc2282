package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.model.Room

suspend fun getMyRooms(): ArrayList<Room> {
    // The list is reversed in place, like the invited rooms list.
    return ApiClient.apiService.getRooms().apply { reverse() }
}
