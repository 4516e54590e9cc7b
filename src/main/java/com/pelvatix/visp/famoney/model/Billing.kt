/*
 * Billing data where billStatus and billDate default to empty strings and maxChildren to -1.
 */
package com.pelvatix.visp.famoney.model

data class Billing(
        val billStatus: String = "",
        val billDate: String = "",
        val maxChildren: Int = -1)
