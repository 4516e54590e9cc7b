package com.pelvatix.visp.famoney.ui.task.clicklistener

import com.pelvatix.visp.famoney.model.TaskCreation
import java.text.ParseException

//Interface for chores feed fragment, to push events back to parent fragment or activity
interface ChoresFeedFragmentListener {
    //To navigate to chore detail page when user clicks on any chore card
    @Throws(ParseException::class)
    fun choreCardClicked(task: TaskCreation, type: String);

    /**
     * Approval with payment for one chore, separate from opening its card.
     */
    fun approveAndPayChore(task: TaskCreation)
    /**
     * taskStatus chooses which status group opens in full.
     */
    fun seeAllClicked(taskStatus: String)
    fun showSentChoreBackDialog(task: TaskCreation)
}
