/*
 * Pairs a non-null name with a number held as a string.
 */
package com.pelvatix.visp.famoney.model

data class Meta(
    val name: String,
    val number: String
)
