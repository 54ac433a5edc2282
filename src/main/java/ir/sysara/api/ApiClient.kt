/*
 * Builds and holds two Retrofit services: the main ApiService on ApiUrls.BASE_URL, and an
 * ActionApiService on a fixed logger host. Both come from createRetrofit, which sets 25-second
 * timeouts and adds addSentryInterceptor and then HeaderInterceptor. Body logging is added only
 * for the main service, and only in non-release builds.
 */
package ir.sysara.api

import ir.sysara.BuildConfig
import ir.sysara.util.addSentryInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Built on the first read of loggerService, with body logging off.
     */
    private val loggerServiceLazy: ActionApiService by lazy {
        createRetrofit("https://logger.service.example:8888/", false)
            .create(ActionApiService::class.java)
    }


    /**
     * ApiUrls.BASE_URL is read once here; a later change applies only after refreshApiService.
     */
    var apiService: ApiService = createRetrofit(ApiUrls.BASE_URL, true)
    .create(ApiService::class.java)
    private set

    val loggerService: ActionApiService
        get() = loggerServiceLazy


    /**
     * Builds a new client from the current BASE_URL; code that still holds the old apiService
     * instance keeps the old URL.
     */
    fun refreshApiService() {
        apiService = createRetrofit(ApiUrls.BASE_URL, true)
            .create(ApiService::class.java)
    }


    private fun createRetrofit(baseUrl: String, loggingEnabled: Boolean): Retrofit {
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .addSentryInterceptor()
            .addInterceptor(HeaderInterceptor())

        if (BuildConfig.BUILD_TYPE != "release" && loggingEnabled) {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            // Keep the bearer token out of the request log
            httpLoggingInterceptor.redactHeader("Authorization")
            // Added after HeaderInterceptor, so the logged request already has the AppVersion and
            // Authorization headers.
            clientBuilder.addInterceptor(httpLoggingInterceptor)
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
