/*
 * Pairs an optional parent profile and wallet, mapped from the JSON keys "profile" and "wallet",
 * and is Java-serializable.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProfileWalletResponse(
    @Expose @SerializedName("profile")

    var profile: ParentProfile? = null,
    @Expose @SerializedName("wallet")

    var wallet: Wallet? = null

    ) : Serializable
