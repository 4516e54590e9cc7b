/*
 * Carries the boolean that Gson reads from a JSON "valid" field.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class ValidEmailResponse(
    @JvmField
    @SerializedName("valid")
    val valid: Boolean
)
