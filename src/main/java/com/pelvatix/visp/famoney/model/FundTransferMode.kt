/*
 * Lists the transfer modes, each carrying a fixed string value that differs from its constant
 * name.
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable

enum class FundTransferMode(val value: String) : Serializable {
    SEND("Send"),
    REMOVE("Remove"),
    MOVE("Move"),
    EDIT("Edit"),
    KID_MONEY_TRANSFER("kid_money_transfer")
}
