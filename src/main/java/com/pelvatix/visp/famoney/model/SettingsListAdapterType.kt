/*
 * Lists eighteen kinds of settings list entries, each carrying an integer code.
 */
package com.pelvatix.visp.famoney.model

/**
 * Each value equals the constant's declaration position, from 0 for HEADER up to 17 for
 * DATA_SHARING.
 */
enum class SettingsListAdapterType(val value: Int) {
    HEADER(0),
    BLANK_HEADER(1),
    PROFILE(2),
    CHILD_PROFILE(3),
    ADD_KID(4),
    LOGIN_SECURITY(5),
    PLAN_INFO(6),
    LINK_BANK(7),
    NOTIFICATIONS(8),
    HELP(9),
    TUTORIAL(10),
    LEGAL(11),
    VERSION(12),
    LOGOUT(13),
    SUBTUTORIAL(14),
    PRIMARY(15),
    DISABLED(16),
    DATA_SHARING(17)
}
