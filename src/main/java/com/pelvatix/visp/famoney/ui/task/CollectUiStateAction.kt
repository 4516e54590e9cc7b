package com.pelvatix.visp.famoney.ui.task

import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/** Collects the paging tasks from the view model into the assigned tasks adapter. */
internal class CollectUiStateAction(
    private val fragment: TaskHistoryFragment,
    private val getAssignedTasks: PagingTasksInput
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels an unfinished submitData when newer paging data arrives. The scope
        // argument is not used.
        fragment.pagingTaskListViewModel.getPagingTasks(
            getAssignedTasks
        ).collectLatest {
            // While the adapter is null, emitted pages are dropped.
            fragment.assignedTasksPagingAdapter?.submitData(it)
        }
    }
}
