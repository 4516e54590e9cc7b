/*
 * Adds client headers to every outgoing request and then passes it on: the fixed platform and
 * version strings, the device model and the Android SDK level.
 */
package com.pelvatix.visp.famoney.api

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AppInfoInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // addHeader appends, so a header of the same name set earlier is sent twice rather than
        // replaced.
        val newRequestBuilder = originalRequest.newBuilder()
            .addHeader(PLATFORM_PARAM, "android")
            .addHeader(APP_VERSION_PARAM, "1.7.0")
            .addHeader(MODEL_PARAM, Build.MODEL)
            .addHeader(OS_PARAM, Build.VERSION.SDK_INT.toString())

        val newRequest = newRequestBuilder.build()

        return chain.proceed(newRequest)
    }

    companion object {
        private const val PLATFORM_PARAM: String = "Client-Platform"
        private const val APP_VERSION_PARAM: String = "Client-Version"
        private const val MODEL_PARAM: String = "Client-Model"
        private const val OS_PARAM: String = "Client-OS-Version"
    }

}
