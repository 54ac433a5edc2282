package ir.sysara.api

import ir.sysara.api.model.UserInfo

/**
 * The signed-in user's profile.
 */
internal suspend fun getUserInfo(
): UserInfo {

    return ApiClient.apiService.getUserInfo()

}
