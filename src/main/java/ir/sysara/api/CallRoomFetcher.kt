/*
 * Returns the status that ringCallRoom gives for phone; any failure is thrown to the caller.
 */
package ir.sysara.api

import ir.sysara.api.model.RoomStatusModel

/**
 * phone is passed to ringCallRoom as is.
 */
internal suspend fun getCallRoom(
    phone: String
): RoomStatusModel {

    return ApiClient.apiService.ringCallRoom(phone)

}
