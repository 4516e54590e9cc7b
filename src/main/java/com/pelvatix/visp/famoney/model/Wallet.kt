package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Wallet model
 */
data class Wallet(
    @SerializedName("accountType")
    var accountType: String? = null,

    @SerializedName("pendingBalance")
    var pendingBalance: Int = 0,

    @SerializedName("balance")
    var balance: Int = 0,

    @SerializedName("status")
    var status: String? = null

) : Serializable
