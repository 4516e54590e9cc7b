/*
 * Lists the filter categories, each with a fixed integer from zero to four.
 */
package com.pelvatix.visp.famoney.adapter

enum class FilterOrder(val value: Int) {
    ALL(0),
    TRANSACTION(1),
    CHORES(2),
    MESSAGES(3),
    INSIGHTS(4)
}
