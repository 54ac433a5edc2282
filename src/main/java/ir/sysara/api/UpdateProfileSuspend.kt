package ir.sysara.api

import okhttp3.MultipartBody

/**
 * file must already be a built multipart part; it is sent unchanged.
 */
suspend fun updateProfileSuspend(file: MultipartBody.Part): UpdateProfileResponse {


    return ApiClient.apiService.updateProfile(file)

}
