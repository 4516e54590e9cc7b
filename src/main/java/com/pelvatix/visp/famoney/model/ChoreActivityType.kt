/*
 * Chore activity states, each with a string equal to its name; getStatusFor turns a string back
 * into a constant.
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable
import kotlin.jvm.JvmStatic

enum class ChoreActivityType(val value: String): Serializable {
    HEADER("HEADER"),
    TOOLBARHEADER("TOOLBARHEADER"),
    ASSIGNED("ASSIGNED"),
    EDITED("EDITED"),
    REJECTED("REJECTED"),
    DONE("DONE"),
    PAID("PAID"),
    MISSED("MISSED");

    companion object {
        @JvmStatic fun getStatusFor(desired: String): ChoreActivityType {
            for (chore in ChoreActivityType.values()) {
                // The match ignores case, so "done" yields DONE.
                if (desired.equals(chore.value, true)) {
                    return chore
                }
            }
            // Any unmatched string, including an empty one, falls back to ASSIGNED rather than
            // throwing.
            return ASSIGNED
        }
    }
}
