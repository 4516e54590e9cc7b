/*
 * Gson body for linking an account: the token and account id go out under plaid-prefixed keys, and
 * metadata and institution are optional.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class LinkAccountRequest(
	@SerializedName("plaidPublicToken")
	var publicToken: String,

	@SerializedName("plaidAccountId")
	var accountId: String,

	@SerializedName("plaidMetadata")
	var plaidMetadata: PlaidMetadata? = null,

	@SerializedName("institution")
	var institution: Institution? = null
)
