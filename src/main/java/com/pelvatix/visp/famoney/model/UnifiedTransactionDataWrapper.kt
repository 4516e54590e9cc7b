/*
 * Tags an optional transaction with its type and header message text.
 */
package com.pelvatix.visp.famoney.model

data class UnifiedTransactionDataWrapper (
    @JvmField var type: UnifiedTransactionType,
    @JvmField var headerMessage: String,
    @JvmField var transaction: UnifiedTransaction?
)
