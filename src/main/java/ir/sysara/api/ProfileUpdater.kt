/*
 * Uploads one profile file and returns the FileLinkModel the server replies with; failures are
 * thrown.
 */
package ir.sysara.api

import ir.sysara.api.model.FileLinkModel
import okhttp3.MultipartBody

/**
 * file must already be a built multipart part; it is sent unchanged.
 */
suspend fun updateUserProfile(file: MultipartBody.Part): FileLinkModel {


    return ApiClient.apiService.updateProfile(file)

}
