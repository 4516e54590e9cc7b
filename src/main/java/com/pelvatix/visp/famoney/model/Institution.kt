/*
 * Holds an institution's name and id, with the id read from the institution_id key.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class Institution (
    val name : String,
    @SerializedName("institution_id") val institutionId : String
)
