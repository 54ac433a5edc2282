package ir.sysara.api

/**
 * Recordings for roomId come back untyped; callers cast the result.
 */
internal suspend fun getCloudVideosContinuation(
    roomId: String
): Any? {

    return ApiClient.instance.getApiService().getRoomRecordings(roomId)

}
