/*
 * OkHttp interceptor that rebuilds each request with an AppVersion header and, when a token is
 * stored, a Bearer Authorization header.
 */
package ir.sysara.api

import ir.sysara.BuildConfig
import ir.sysara.model.UserPrefs
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val r = chain.request()

        val rb = r.newBuilder()

        rb.addHeader("AppVersion", BuildConfig.VERSION_NAME)


        val token = UserPrefs.accessToken

        // Null or empty tokens add no Authorization header.
        if (!token.isNullOrEmpty()) {
            rb.addHeader("Authorization", "Bearer $token")
        }

        return chain.proceed(rb.build())

    }
}
