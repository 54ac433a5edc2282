/*
 * Reads ApiClient.apiService at call time, so it uses the latest refreshed instance.
 */
package ir.sysara.api

import ir.sysara.api.model.TokenModel

suspend fun getVelrotiaToken(): TokenModel {


    return ApiClient.apiService.getVelrotiaToken()

}
