/*
 * Bank linking status codes, of which only unverified is defined.
 */
package com.pelvatix.visp.famoney.model

enum class BankLinkingStatus (val value: String) {
    UNVERIFIED("unverified")
}
