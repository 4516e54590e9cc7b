/*
 * Requests unscheduled tasks from the remote data source and publishes them to observers with a
 * synthetic header row in front. The header is a Task named HEADER whose unscheduledCount holds
 * the server's total count. A failed response posts nothing, so observers keep the previous list.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource
import com.pelvatix.visp.famoney.feature_tasks.data.remote.dto.toTask
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AssignedTaskListViewModel @Inject constructor(private val getTasksPagingSource: TasksRemoteDataSource) : ViewModel() {
    private val taskList = mutableListOf<Task>()
    val unscheduledTasksLiveData = MutableLiveData<List<Task>>()

    /**
     * A suspend function, so it must be called from a coroutine; postValue lets it finish on a
     * background thread.
     */
    suspend fun getUnscheduledChores(pagingTasksInput: PagingTasksInput) {
        taskList.clear()

        val response = getTasksPagingSource.getUnscheduledTasks(pagingTasksInput)

        if (response.isSuccessful) {
            val metadata = response.body()?.metadata
            val list = ArrayList<Task>()
            list.add(
                Task(
                    name = HEADER_NAME,
                    title = HEADER_TITLE,
                    unscheduledCount = metadata?.totalCount ?: 0
                )
            )

            // A null body or result adds no rows, so the posted list then holds only the header.
            response.body()?.result?.forEach { list.add(it.toTask()) }
            unscheduledTasksLiveData.postValue(list)
        }

    }

    companion object {
        private const val HEADER_NAME = "HEADER"
        private const val HEADER_TITLE = "Unscheduled"
    }
}
