/*
 * Defines the callbacks a child fragment uses to pass task actions up to its host activity:
 * rejecting, confirming payment, opening a chore's activity and starting a new task.
 */
package com.pelvatix.visp.famoney.ui.task.clicklistener

import android.app.Dialog
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.TaskApproval
import com.pelvatix.visp.famoney.model.TaskCreation

//Interface for child fragment, to push events back to parent activity
interface TaskFragmentListener {
    /**
     * Callers may omit originFragment, which then defaults to an empty string.
     */
    fun onRejectTaskClicked(rejectedTaskList: List<String>, rejectNote: String, dialog: Dialog, originFragment: String = "");
    fun onPaymentConfirmation(tasks: ArrayList<TaskCreation>?, tasksToBeApproved: TaskApproval?, mDialog: Dialog?)
    /**
     * Overloaded with the next method; the Task or TaskCreation argument decides which one is
     * called.
     */
    fun onChoreActivityClicked(tasks: Task, tag: String);
    fun onChoreActivityClicked(tasks: TaskCreation, tag: String);
    fun createTaskButtonClicked(childID: String)
}
