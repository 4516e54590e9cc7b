/*
 * Holds the awaiting-approval task list as LiveData. Screens observe tasks, and setTasks replaces
 * the whole list; it must run on the main thread because it assigns value directly.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.model.TaskCreation

class AllAwaitingApprovalTaskViewModel : ViewModel() {

    private val taskVal = MutableLiveData<List<TaskCreation>>()

    val tasks: LiveData<List<TaskCreation>>
        get() = taskVal

    fun setTasks(value: List<TaskCreation>) {
        taskVal.value = value
    }

    override fun onCleared() {
        super.onCleared()
    }
}
