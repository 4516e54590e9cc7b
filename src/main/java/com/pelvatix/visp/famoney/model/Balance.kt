/*
 * Account balance as two optional strings, both null by default.
 */
package com.pelvatix.visp.famoney.model

data class Balance (
    val available: String? = null,
    val current: String? = null
)
