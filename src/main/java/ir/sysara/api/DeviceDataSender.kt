package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.model.UserPrefs

suspend fun sendDeviceData() {
    val token = UserPrefs.getAccessToken()
    val deviceData = ApiHelper.getDeviceInfo(ApiHelper.instance)
    // A stored, non-empty access token adds the device; otherwise the device is registered.
    if (!token.isNullOrEmpty()) {
        ApiClient.instance.getApiService().addDevice(deviceData)
    } else {
        ApiClient.instance.getApiService().registerDevice(deviceData)
    }
}
