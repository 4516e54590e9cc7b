/*
 * Pairs a display title with the StatesPrivacyRight value it stands for.
 */
package com.pelvatix.visp.famoney.ui.settings

data class StatesPrivacyRightItem(val title: String, val type: StatesPrivacyRight)
