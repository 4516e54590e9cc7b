/*
 * Nullable opt-in status and update time; @Expose keeps both fields when Gson excludes fields
 * lacking that annotation.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MarketingOptIn(
	@Expose
	@SerializedName("status")
	var status: MarketingOptInStatus? = null,

	@Expose
	@SerializedName("updatedAt")
	var updatedAt: String? = null
): Serializable
