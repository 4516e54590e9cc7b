/*
 * Alert message kinds, each carrying a distinct integer code from 0 to 4.
 */
package com.pelvatix.visp.famoney.model

enum class AlertMessageType(val value: Int) {
    TRANSACTION(0),
    HEADER(1),
    SIMPLE(2),
    ACCOUNT(3),
    BANKLINK ( 4)
}
