/*
 * Retrofit endpoint that posts a LogData record as JSON to the action path.
 */
package ir.sysara.api

import ir.sysara.model.LogData
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ActionApiService {

    @Headers("Content-type: application/json")
    @POST("action")
    suspend fun postAction(@Body log: LogData)

}
