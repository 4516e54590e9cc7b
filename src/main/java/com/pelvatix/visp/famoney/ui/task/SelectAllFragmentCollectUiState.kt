/*
 * Streams paging data for the given input from the fragment's task list view model into its
 * adapter, logging the adapter snapshot first.
 */
package com.pelvatix.visp.famoney.ui.task

import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

internal suspend fun SelectAllFragment.collectUiState(getAssignedTasks: PagingTasksInput) {
    this.taskListViewModel.getPagingTasks(getAssignedTasks)
            .collectLatest {
                Timber.d("paging item = ${assignedTasksPagingAdapter?.snapshot()}")
                assignedTasksPagingAdapter?.submitData(it)

            }
}
