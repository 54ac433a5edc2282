/*
 * Returns the server's invited rooms with their order reversed in place.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.model.Room

suspend fun getInvitedRooms() : ArrayList<Room>{
    return ApiClient.apiService.getInvitedRooms().apply { reverse() }
}
