@file:JvmName("TaskKt")

package com.pelvatix.visp.famoney.model

/**
 * For weekly tasks: if the days contain 0, all seven days (0..6) are sent.
 * Otherwise 7 is mapped to 0.
 */
fun Task.normalizeRecurringChoreDatesForServer() {
    val days = this.days ?: return
    if (this.type != "weekly") return

    this.days = when {
        // A 0 overrides all other days. For example, [0, 3] becomes 0 to 6.
        days.contains(0) -> listOf(0, 1, 2, 3, 4, 5, 6)
        else -> days.map { if (it == 7) 0 else it }
    }
}
