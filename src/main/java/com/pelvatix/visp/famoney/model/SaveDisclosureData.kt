/*
 * One consent entry whose disclosure string is sent as "disclosureType".
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class SaveDisclosureData(
    @SerializedName("disclosureType")
    var disclosure: String
)
