/*
 * Turns incoming category strings into categories and gives each category a color from an app
 * resource array. Lookup ignores case and falls back to OTHERS.
 */
package com.pelvatix.visp.famoney.model

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication

enum class SpendingCategoryType(val value: String) {
    SHOPPING("SHOPPING"),
    FOOD("FOOD"),
    ENTERTAINMENT("ENTERTAINMENT"),
    AUTO_TRANSPORT("Auto & Transport"),
    PERSONAL_CARE("Personal care"),
    EDUCATION("EDUCATION"),
    GIFTS_DONATIONS("Gifts & Donations"),
    TRAVEL("TRAVEL"),
    OTHERS("OTHERS");

    companion object {
        /**
         * Computed once, when the companion object is initialized, by reading resources through
         * TeenApplication.appContext at that time.
         */
        val categoriesWithColors: Map<SpendingCategoryType, Int> = mapSpendingCategoryTypeWithColors()

        @JvmStatic
        fun getStatusFor(desired: String): SpendingCategoryType {
            for (cat in values()) {
                // Only the whole string is compared, ignoring case: "food" gives FOOD, and "auto &
                // transport" gives AUTO_TRANSPORT, spaces and ampersand included.
                if (desired.equals(cat.value, ignoreCase = true))
                    return cat
            }
            // Any string that matches no value falls through to OTHERS.
            return OTHERS
        }

        // Categories beyond the color array reuse its last color
        @JvmStatic
        fun mapSpendingCategoryTypeWithColors(): Map<SpendingCategoryType, Int> {
            val intArrayColorArray =
                TeenApplication.appContext.resources.getIntArray(R.array.statsColor)

            return SpendingCategoryType.values().mapIndexed { index, type ->
                if (index < intArrayColorArray.size - 1)
                    type to intArrayColorArray[index]
                else
                    type to intArrayColorArray[intArrayColorArray.size - 1]
            }.toMap()
        }
    }
}
