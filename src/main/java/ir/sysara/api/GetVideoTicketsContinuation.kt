package ir.sysara.api

/**
 * page is forwarded unchanged; no range check is made here.
 */
internal suspend fun getVideoTicketsContinuation(
    page: Int
): Any? {

    return ApiClient.instance.getApiService().getHistoryTicketsList(page)

}
