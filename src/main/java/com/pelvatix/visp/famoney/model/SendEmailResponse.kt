/*
 * Email-send reply combining the message, request-id metadata and a list of error strings.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class SendEmailResponse(
    @SerializedName("responseData")
    val responseData:ResponseData,
    @SerializedName("metadata")
    val metadata: ResponseMetadata,
    @SerializedName("errors")
    val errors: List<String>)
