package ir.sysara.api

import ir.sysara.api.ApiClient

/**
 * The service takes tag before page, the reverse of this function's parameters.
 */
suspend fun getFreeEventList(page: Int, tag: Int): FreeEventBar? {
    // -1 is sent as no tag at all
    return ApiClient.instance.getApiService().getFreeEventList(if (tag == -1) null else tag, page)
}
