/*
 * Returns one page of server search results for a text query, unchanged.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.data.model.SearchResponse

suspend fun searchEventsByText(query: String, page: Int) : SearchResponse {
    return ApiClient.apiService.searchEventsByText(query, page)
}
