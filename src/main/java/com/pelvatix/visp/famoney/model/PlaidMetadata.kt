/*
 * Gson-mapped metadata from a Plaid Link session; @SerializedName binds each snake_case JSON key
 * to a camelCase property.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class PlaidMetadata(
    @SerializedName("public_token")
    val publicToken: String,

    @SerializedName("account_mask")
    val accountMask: String,

    @SerializedName("link_session_id")
    val linkSessionId: String,

    @SerializedName("accounts")
    val accounts: List<Account>,

    @SerializedName("account_verification_status")
    val accountVerificationStatus: String,

    @SerializedName("account_subtype")
    var accountSubtype: String,

    @SerializedName("account_type")
    var accountType: String,

    @SerializedName("account_name")
    var accountName: String,

    @SerializedName("account_id")
    val accountId: String
)
