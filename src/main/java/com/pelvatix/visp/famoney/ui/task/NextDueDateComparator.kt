/*
 * Sorts tasks by nextDueDate ascending; null dates sort first, and null tasks throw.
 */
package com.pelvatix.visp.famoney.ui.task

import com.pelvatix.visp.famoney.model.TaskCreation

class NextDueDateComparator<T : TaskCreation?> : Comparator<T> {
    override fun compare (o1:T, o2:T):Int {
        return compareValues(o1!!.nextDueDate, o2!!.nextDueDate)
    }
}
