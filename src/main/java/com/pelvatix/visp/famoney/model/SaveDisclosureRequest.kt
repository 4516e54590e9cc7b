/*
 * Request body listing consent entries under the JSON key "consents".
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class SaveDisclosureRequest(
    @SerializedName("consents")
    var arrayConsent: List<SaveDisclosureData>
)
