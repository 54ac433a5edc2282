/*
 * Adds phoneNumbers to room roomId as admins or as users in a single request; it returns nothing
 * and failures are thrown.
 */
package ir.sysara.api

import ir.sysara.api.model.AdminRequestBuilder
import ir.sysara.api.model.UserRequestBuilder

internal suspend fun inviteUsersToRoom(
    admin: Boolean, roomId: String, phoneNumbers: List<String>
) {
    // admin chooses the endpoint; both branches send the same phoneNumbers, built differently.
    if (admin) {
        ApiClient.apiService.addRoomAdmins(roomId, AdminRequestBuilder.create(phoneNumbers))
    } else {

        // An empty list is sent as well.
        ApiClient.apiService.addRoomUsers(roomId, UserRequestBuilder.fromPhones(phoneNumbers))
    }
}
