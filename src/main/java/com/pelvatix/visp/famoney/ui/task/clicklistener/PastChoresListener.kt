package com.pelvatix.visp.famoney.ui.task.clicklistener

import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task

//Interface for chores_history fragment, to push events back to parent assignedfragment

interface PastChoresListener {
    /**
     * tasks is the adapter's full list, header rows included. status is the header's type.
     */
    fun seeAllClicked(tasks: ArrayList<Task>, status: String)
    fun assignedCardClicked(chore: Task)
}
