package com.pelvatix.visp.famoney.ui.task.clicklistener

import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task

//Interface for assigned fragment, to push events back to parent fragment
interface AssignedTasksFragmentListener {
    fun seeAllClicked()

    //To navigate to task detail page when user clicks on any chore card
    fun assignedCardClicked(task: Task)

    /**
     * Asks for another page of tasks. pageNumber is nullable.
     */
    fun loadMoreClicked(pageNumber: Int?)
}
