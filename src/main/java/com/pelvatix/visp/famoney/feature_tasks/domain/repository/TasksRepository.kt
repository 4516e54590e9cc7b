/*
 * Declares one suspending call that turns a PagingTasksInput into a Flow of PagingData pages of
 * Task items for callers to collect.
 */
package com.pelvatix.visp.famoney.feature_tasks.domain.repository

import androidx.paging.PagingData
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import kotlinx.coroutines.flow.Flow

interface TasksRepository {
    suspend fun getTask(pagingTasksInput: PagingTasksInput) : Flow<PagingData<Task>>
}
