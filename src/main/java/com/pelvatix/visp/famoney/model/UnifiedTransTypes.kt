/*
 * Lists unified transaction types, each paired with the string that identifies it.
 */
package com.pelvatix.visp.famoney.model

enum class UnifiedTransTypes(val value: String) {
    /**
     * From COMPLETED_BANK through ACCOUNT_CLOSED_TRANSFER_VAULT_TO_WALLET, each value is the
     * constant name unchanged in uppercase.
     */
    COMPLETED_BANK("COMPLETED_BANK"),
    PENDING_BANK("PENDING_BANK"),
    CANCELLED_BANK("CANCELLED_BANK"),
    FAILED_BANK("FAILED_BANK"),
    ONETIME_COMPLETED_VAULT("ONETIME_COMPLETED_VAULT"),
    ONETIME_COMPLETED_CARD("ONETIME_COMPLETED_CARD"),
    ONETIME_COMPLETED_REV("ONETIME_COMPLETED_REV"),
    TRANSFER_VAULT_TO_WALLET("TRANSFER_VAULT_TO_WALLET"),
    TRANSFER_CARD_TO_WALLET("TRANSFER_CARD_TO_WALLET"),
    RECURRENT_COMPLETED_VAULT("RECURRENT_COMPLETED_VAULT"),
    RECURRENT_COMPLETED_CARD("RECURRENT_COMPLETED_CARD"),
    APPROVED("APPROVED"),
    ACCOUNT_CLOSED_TRANSFER_CARD_TO_WALLET("ACCOUNT_CLOSED_TRANSFER_CARD_TO_WALLET"),
    ACCOUNT_CLOSED_TRANSFER_VAULT_TO_WALLET("ACCOUNT_CLOSED_TRANSFER_VAULT_TO_WALLET"),
    /**
     * From here on each value is the constant name in lowercase, so comparing these with the name
     * or an uppercase string misses them unless case is ignored.
     */
    TRANSFER_FROM_CARD_TO_VAULT_P("transfer_from_card_to_vault_p"),
    TRANSFER_FROM_VAULT_TO_CARD_P("transfer_from_vault_to_card_p"),
    FEE_REVERSAL("fee_reversal"),
    REFUND_CARD_REPLACEMENT_FEE("refund_card_replacement_fee"),
    REFUND_CARD_EXPEDITED_SHIPPING_FEE("refund_card_expedited_shipping_fee"),
    REFUND_CARD_GENERIC("refund_card_generic"),
    INSTANT_CASH_WALLET_DEBIT("instant_cash_wallet_debit")
}
