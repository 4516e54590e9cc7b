/*
 * Gives each entry type a fixed integer, starting at zero for HEADER.
 */
package com.pelvatix.visp.famoney.model

enum class UnifiedTransactionType(val value: Int) {
    HEADER(value = 0),
    TRANSACTION(value = 1),
    SCHEDULED(value = 2)
}
