/*
 * Wraps one link token string; PlaidUpdateObject holds it as a Retrofit response body.
 */
package com.pelvatix.visp.famoney.model

data class PlaidLinkToken(
    val plaidLinkToken: String
)
