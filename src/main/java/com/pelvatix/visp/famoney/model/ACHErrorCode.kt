/*
 * Gson maps the JSON strings R01 and R09 onto these constants.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

enum class ACHErrorCode ( val value: String) {
    @SerializedName("R01")
    R01("R01"),
    @SerializedName("R09")
    R09("R09")
}
