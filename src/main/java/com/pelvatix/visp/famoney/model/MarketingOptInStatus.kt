package com.pelvatix.visp.famoney.model

/**
 * UNKNOWN: the parent has not answered yet, so the overview asks.
 */
enum class MarketingOptInStatus {
    TRUE,
    FALSE,
    UNKNOWN
}
