/*
 * Serializable chore kinds, each value equal to its constant name.
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable

enum class ChoreType(val value: String) : Serializable {
    TASK("TASK"),
    SCHEDULED("SCHEDULED"),
    WEEKLY("WEEKLY"),
    MONTHLY("MONTHLY")
}
