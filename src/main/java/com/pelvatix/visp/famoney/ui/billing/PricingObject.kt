/*
 * Holds the icon resource, title and info text for one pricing row.
 */
package com.pelvatix.visp.famoney.ui.billing

data class PricingObject(
    val iconId: Int,
    val title: String,
    val infoText: String
)
