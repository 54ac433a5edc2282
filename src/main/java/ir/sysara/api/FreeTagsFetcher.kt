package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun getFreeTags() : List<FreeTag> {
    // Returns the service's tag list as is, with no filtering or reordering.
    return ApiClient.instance.getApiService().getFreeTagBar()
}
