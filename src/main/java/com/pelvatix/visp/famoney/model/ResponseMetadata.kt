/*
 * Carries a response's request identifier, mapped from the JSON key "reqId".
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class ResponseMetadata(
    @SerializedName("reqId")
    val reqId: String
)
