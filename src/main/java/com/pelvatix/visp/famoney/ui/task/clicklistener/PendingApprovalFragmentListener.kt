package com.pelvatix.visp.famoney.ui.task.clicklistener

import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task

//Interface for PendingApprovalFragment, to push events back to parent fragment
interface PendingApprovalFragmentListener {
    fun approveAndPayChore(task: Task?)
    /**
     * Asks for another page. pageNumber is nullable, so the listener decides what null means.
     */
    fun loadMoreClicked(pageNumber: Int?)

    //To navigate to chore detail page when user clicks on any chore card
    fun assignedCardClicked(task: Task)
}
