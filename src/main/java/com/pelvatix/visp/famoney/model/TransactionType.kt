/*
 * Maps each transaction type constant to its lowercase string value.
 */
package com.pelvatix.visp.famoney.model

enum class TransactionType(val value: String) {
    SETL("setl"),
    AUTH("auth"),
    ADJ("adj")
}
