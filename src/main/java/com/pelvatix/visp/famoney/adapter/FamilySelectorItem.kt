/*
 * Holds the title for the family row. A FamilySelectorItem in first place is preselected.
 */
package com.pelvatix.visp.famoney.adapter

data class FamilySelectorItem(
    val title: String,
    var isFamilySelectorActive: Boolean = true
)
