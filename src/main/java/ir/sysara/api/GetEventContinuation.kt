package ir.sysara.api

internal suspend fun getEventContinuation(
    eventId: String
): Any? {

    // eventId is passed to getSeminar as is; the result is untyped.
    return ApiClient.instance.getApiService().getSeminar(eventId)

}
