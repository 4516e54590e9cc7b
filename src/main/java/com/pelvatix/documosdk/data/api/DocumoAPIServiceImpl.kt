package com.pelvatix.documosdk.data.api

import com.pelvatix.documosdk.data.model.SendDocumentsResponse
import com.pelvatix.documosdk.data.model.ViewFaxInfoResponse
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Calls the Documo API at the URL and with the key the core app passes in AppData, so the client
 * is built for each call's URL.
 */
class DocumoAPIServiceImpl {

    suspend fun sendDocuments(body: RequestBody, apiKey: String, apiUrl: String): Response<SendDocumentsResponse> =
        getService(apiUrl).sendDocuments("Basic $apiKey", body)

    suspend fun getFaxInfo(msgId: String, apiKey: String, apiUrl: String): Response<ViewFaxInfoResponse> =
        getService(apiUrl).getFaxInfo("Basic $apiKey", msgId)

    /**
     * Retrofit needs a base URL that ends in "/", so one is added when apiUrl lacks it.
     */
    private fun getService(apiUrl: String): DocumoAPIService {
        val baseUrl = if (apiUrl.endsWith("/")) apiUrl else "$apiUrl/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DocumoAPIService::class.java)
    }
}
