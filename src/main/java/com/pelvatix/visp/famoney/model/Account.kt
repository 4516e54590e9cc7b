/*
 * Gson model of an account, where @SerializedName maps the JSON keys _id and verification_status
 * onto id and verificationStatus.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class Account (
        @SerializedName("_id")
        val id: String,
        val balance: Balance,
        val meta: Meta,
        val type: String,
        val subtype: String,
        @SerializedName("verification_status" )
        val verificationStatus: String
)
