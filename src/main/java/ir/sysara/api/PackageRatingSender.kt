/*
 * Posts a package rating as a comment and suspends until the server call completes or throws.
 */
package ir.sysara.api

import ir.sysara.data.model.RatePackageRequest

/**
 * The rating goes through createComment; any response from it is discarded.
 */
internal suspend fun sendPackageRating(
    request: RatePackageRequest
) {
    ApiClient.apiService.createComment(request)
}
