/*
 * Carries a response's message text, mapped from the JSON key "msg".
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("msg")
    val msg: String
)
