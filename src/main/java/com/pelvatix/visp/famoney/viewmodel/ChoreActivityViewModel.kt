package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.TaskCreation

class ChoreActivityViewModel : ViewModel() {

    private val taskVal = MutableLiveData<TaskCreation>()

    val tasks: LiveData<TaskCreation>
        get() = taskVal

    /**
     * Overloaded by argument type: a TaskCreation goes to tasks, and a Task goes to domainTasks. Main
     * thread only.
     */
    fun setTasks(value: TaskCreation) {
        taskVal.value = value
    }

    private val domainTaskVal = MutableLiveData<Task>()
    val domainTasks: LiveData<Task>
        get() = domainTaskVal

    fun setTasks(value: Task) {
        domainTaskVal.value = value
    }


    override fun onCleared() {
        super.onCleared()
    }
}
