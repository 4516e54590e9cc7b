/*
 * Secondary kinds for settings list rows, each coded by a distinct integer 0 through 11.
 */
package com.pelvatix.visp.famoney.model

enum class SettingsListAdapterSecondaryType(val value: Int) {
    KID(0), PROFILE(1),LINKEDACCOUNTS(2),LOGINSECUIRTY(3),NOTIFICATIONS(4), HELP(5), TOUCHID(6), CHANGEPWD(7), THINHEADER(8),FINGERPRINT_SETTINGS(9)
    , SUBTUTORIAL(10), VERSION(11)
}
