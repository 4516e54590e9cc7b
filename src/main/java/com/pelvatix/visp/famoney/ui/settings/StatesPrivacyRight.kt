/*
 * The state privacy-rights documents a user can open from settings.
 */
package com.pelvatix.visp.famoney.ui.settings

enum class StatesPrivacyRight {
    CALIFORNIA,
    NEVADA
}
