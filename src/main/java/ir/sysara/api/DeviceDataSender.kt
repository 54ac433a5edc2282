/*
 * Sends device info to the server, choosing the call by the stored access token.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.model.UserPrefs

suspend fun sendDeviceData() {
    val token = UserPrefs.accessToken
    val deviceData = ApiHelper.getDeviceInfo()
    // A null or an empty token both lead to registerDevice.
    if (!token.isNullOrEmpty()) {
        ApiClient.apiService.addDevice(deviceData)
    } else {
        ApiClient.apiService.registerDevice(deviceData)
    }
}
