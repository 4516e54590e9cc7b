package com.pelvatix.documosdk.data.api

import com.pelvatix.documosdk.data.model.SendDocumentsResponse
import com.pelvatix.documosdk.data.model.ViewFaxInfoResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The two calls of the Documo fax API that the SDK makes. authorization is "Basic <API key>".
 */
interface DocumoAPIService {

    /** Sends the multipart form built by APIUtil as one fax. */
    @POST("v1/faxes")
    suspend fun sendDocuments(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Response<SendDocumentsResponse>

    /** The delivery state of a fax sent earlier, by the messageId its send returned. */
    @GET("v1/fax/{messageId}/info")
    suspend fun getFaxInfo(
        @Header("Authorization") authorization: String,
        @Path("messageId") messageId: String
    ): Response<ViewFaxInfoResponse>
}
