package ir.sysara.api

/**
 * mRoomId is passed to ringCallRoom as is; the result is untyped.
 */
internal suspend fun getCallRoomContinuation(
    mRoomId: String
): Any? {

    return ApiClient.instance.getApiService().ringCallRoom(mRoomId)

}
