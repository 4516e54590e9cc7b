/*
 * Contract for fetching chores remotely: a paged Flow of TaskDto built from PagingTasksInput, plus
 * a one-off suspend request that returns the raw Retrofit Response wrapping the task list.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.data_source

import androidx.paging.PagingData
import com.pelvatix.visp.famoney.feature_tasks.data.remote.dto.TaskDto
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.model.WrapperResponse
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

interface TasksRemoteDataSource {

    fun getTasks(pagingTasksInput: PagingTasksInput): Flow<PagingData<TaskDto>>

    suspend fun getUnscheduledTasks(pagingTasksInput: PagingTasksInput): Response<WrapperResponse<TaskDto>>
}
