/*
 * Card disabled reasons; NO carries the uppercase string "NO", unlike the camel-case values.
 */
package com.pelvatix.visp.famoney.model

enum class CardDisabledReason(val value: String) {
    REPLACEMENT_SHIPPED("replacementShipped"),
    LOST_OR_STOLEN("lostOrStolen"),
    NO("NO")
}
