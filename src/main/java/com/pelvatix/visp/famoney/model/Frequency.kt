/*
 * Holds mutable, Serializable recurrence settings tied to one change source id; new instances
 * start disabled with recurrence "once".
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable

data class Frequency(var changeSourceId: Int,
                     var isEnabled: Boolean = false,
                     var recurrence: String = "once",
                     var dayOfWeek: Int = 0,
                     var dayOfMonth: Int = 0) : Serializable
