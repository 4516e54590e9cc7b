/*
 * Kid settings list row kinds, coded by distinct integers 0 through 10.
 */
package com.pelvatix.visp.famoney.model

enum class SettingsKidListAdapterType(val value: Int) {
    KIDOVERVIEW(0), HEADER(1), PRIMARY(2),PURCHASELIMIT(3),CARDHEADER(4),DELETEACCOUNT(5), UPDATEPROFILE(6), KIDHELP(7), LOGOUT(8), VERSION(9), BLANK_HEADER(10)
}
