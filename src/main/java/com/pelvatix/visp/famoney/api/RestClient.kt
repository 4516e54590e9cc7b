/*
 * Builds the OkHttp client and the Retrofit service used for API calls. famMoneyWebService creates
 * the service once from the base URL with a Gson converter and then reuses it. getHttpClient
 * supplies the client, limited to TLS 1.2, with 30-second timeouts and a certificate pin. Every
 * client built here shares one ApiAuthorizationInterceptor instance, so registering an activity on
 * it affects all of them.
 */
package com.pelvatix.visp.famoney.api

import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.utils.hostNameVerifier
import com.pelvatix.visp.famoney.utils.publicKey
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor as LoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

object RestClient {
    private var sWebService: FamMoneyWebService? = null

    @JvmStatic
    val interceptor = ApiAuthorizationInterceptor()

    @JvmStatic
    fun famMoneyWebService(): FamMoneyWebService {
        if (sWebService == null) {
            try {
                val client: OkHttpClient = getHttpClient()

                sWebService = Retrofit.Builder()
                    .baseUrl(TeenApplication.baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(FamMoneyWebService::class.java)
            } catch (e: NoSuchAlgorithmException) {
                Timber.e("Problem creating Retrofit: %s", e.localizedMessage)
            } catch (e: KeyManagementException) {
                Timber.e("Problem creating Retrofit: %s", e.localizedMessage)
            }
        }
        // If building threw above, sWebService is still null and this throws NullPointerException;
        // the next call tries again.
        return sWebService!!
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, KeyManagementException::class)
    fun getHttpClient(customHost: String? = null, customKey: String? = null): OkHttpClient {

        val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_2)
            .build()

        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectionSpecs(listOf(spec))
            .addInterceptor(LoggingInterceptor().setLevel(LoggingInterceptor.Level.NONE))
            .addInterceptor(AuthorizationTokenInterceptor())
            .addInterceptor(interceptor)
            .addInterceptor(AppInfoInterceptor())
            .hostnameVerifier(hostNameVerifier)
            .certificatePinner(
                CertificatePinner.Builder()
                    .add(customHost ?: TeenApplication.hostName, customKey ?: publicKey)
                    .build()
            )
            .build()
    }
}
