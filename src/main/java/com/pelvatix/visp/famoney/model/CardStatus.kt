/*
 * Card states paired with text values; the lost-or-stolen constant maps to "Deactivated" and the
 * replaced one to "CardReplaced".
 */
package com.pelvatix.visp.famoney.model

enum class CardStatus(val value: String) {
    INACTIVE("Inactive"),
    ACTIVE("Active"),
    ACTIVE_WITH_RESTRICTIONS("Active with restrictions"),
    LOCKED("Locked"),
    DISABLED_LOST_STOLEN("Deactivated"),
    DISABLED_CARD_REPLACED("CardReplaced"),
    UNKNOWN("Unknown")
}
