/*
 * Gives each tutorial a string key; all keys end in "_Tutorial" except those of ALL_TUTORIALS and
 * CARD_INFO, whose keys differ from their constant names.
 */
package com.pelvatix.visp.famoney.model

enum class TutorialTypes(val value: String) {

    ALL_TUTORIALS(value = "See_All_Tutorials"),
    OVERVIEW(value = "Overview_Tutorial"),
    ACTIVITY(value = "Activity_Tutorial"),
    TRANSFERS(value = "Transfers_Tutorial"),
    JOBS(value = "Jobs_Tutorial"),
    SPENDING(value = "Spending_Tutorial"),
    SETTINGS(value = "Settings_Tutorial"),
    WELCOME(value = "Welcome_Tutorial"),
    CARD_INFO(value = "Spend_Card")
}
