/*
 * Serializable, mutable schedule record: off by default, recurrence defaults to "once", with week
 * and month day lists.
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable

data class MultipleDateFrequency(
    var changeSourceId: Int,
    var isEnabled: Boolean = false,
    var recurrence: String = "once",
    var daysOfWeek: List<Int>,
    var daysOfMonth: List<Int>
) : Serializable
