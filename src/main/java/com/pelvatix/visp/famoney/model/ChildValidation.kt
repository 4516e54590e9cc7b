/*
 * Wraps a single mutable Boolean value in a data class.
 */
package com.pelvatix.visp.famoney.model

data class ChildValidation(
        var value: Boolean
)
