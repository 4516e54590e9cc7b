/*
 * Email-send request body holding one optional type, null by default.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendEmailRequestBody(
        @SerializedName("type")
        @Expose
        var type: String? = null,
)
