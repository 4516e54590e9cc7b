/*
 * Wraps one MarketingOptIn under the marketingOptIn key as a Gson body.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class MarketingOptInRequest(
	@SerializedName("marketingOptIn")
	var marketingOptIn: MarketingOptIn
)
