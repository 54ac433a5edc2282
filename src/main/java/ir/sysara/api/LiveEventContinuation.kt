package ir.sysara.api

internal suspend fun liveEventContinuation(
    eventId: String
): Any? {

    // Registers for eventId and returns the untyped service reply to callers.
    return ApiClient.instance.getApiService().registerForLiveEvent(eventId)

}
