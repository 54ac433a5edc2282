/*
 * Returns the server's free tag bar as one TagCategory, unchanged.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.data.model.TagCategory

suspend fun getFreeTags() : TagCategory {
    return ApiClient.apiService.getFreeTagBar()
}
