package ir.sysara.api

import ir.sysara.api.model.RoomStatusModel

/**
 * mRoomId is passed to ringCallRoom as is.
 */
internal suspend fun getCallRoomContinuation(
    mRoomId: String
): RoomStatusModel {

    return ApiClient.apiService.ringCallRoom(mRoomId)

}
