/*
 * Converts a frequency label to its enum constant, and falls back to DEFAULT when no label
 * matches.
 */
package com.pelvatix.visp.famoney.model

enum class TransferFrequency(val value: String) {
    ONE_TIME("One time"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly"),
    DEFAULT("Default");

    companion object {
        // Case-insensitive lookup by value; falls back to DEFAULT
        @JvmStatic
        fun getStatusFor(desired: String): TransferFrequency {
            // An empty or unmatched string leaves DEFAULT, and "weekly" yields WEEKLY.
            var result = DEFAULT

            for (it in TransferFrequency.values()) {
                if (desired.equals(it.value, true)) {
                    result = it
                    // Stops at the first match; the labels differ, so their order has no effect.
                    break
                }
            }

            return result
        }
    }
}
