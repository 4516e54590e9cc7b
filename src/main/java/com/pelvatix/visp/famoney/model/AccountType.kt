/*
 * Account kinds with lowercase codes, made Serializable so constants can go through Java
 * serialization.
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable

enum class AccountType( val value: String):  Serializable {
    WALLET("wallet"),
    VAULT("vault"),
    CARD("card"),
    FUND("fund")
}
