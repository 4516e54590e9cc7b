/*
 * Wraps a single promo code string as a mutable value.
 */
package com.pelvatix.visp.famoney.model

data class PromoCode(
    var promoCode: String
)
