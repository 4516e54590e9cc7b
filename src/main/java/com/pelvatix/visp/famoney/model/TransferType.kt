/*
 * Lists transfer type codes; each value string equals its constant's name exactly.
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable

enum class TransferType(val value: String) : Serializable {
    F2W("F2W"),
    W2C("W2C"),
    W2V("W2V"),
    W2R("W2R"),
    V2W("V2W"),
    C2W("C2W"),
    V2C("V2C"),
    C2V("C2V")
    ;
}
