/*
 * Generic envelope that Gson maps a response into: a single item or a list of type T, plus
 * metadata, errors and a type string.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvatix.visp.famoney.error.NMError

data class WrapperResponse<T>(
    @Expose
    @SerializedName("responseData")
    var responseData: T? = null,
    @Expose
    @SerializedName("metadata")
    var metadata: Metadata? = null,
    @Expose
    @SerializedName("errors")
    var errors: List<NMError>? = null,

    @SerializedName("result")
    val result: List<T> = listOf(),

    @SerializedName("type")
    val type: String? = null
)
