/*
 * Pairs a raw Retrofit link-token response with its fund ID and relink flag.
 */
package com.pelvatix.visp.famoney.model

import retrofit2.Response

class PlaidUpdateObject(
    val response: Response<PlaidLinkToken>,
    val fundId: String,
    val isRelink: Boolean
)
