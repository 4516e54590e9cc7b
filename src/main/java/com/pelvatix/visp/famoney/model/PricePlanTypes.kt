/*
 * Names the price plan types; MONTHLY is the only one.
 */
package com.pelvatix.visp.famoney.model

enum class PricePlanTypes {
    @Suppress("unused")
    MONTHLY
}
