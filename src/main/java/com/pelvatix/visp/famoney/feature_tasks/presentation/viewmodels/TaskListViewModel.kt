/*
 * Turns the remote paged task feed for one PagingTasksInput into display modules: task rows,
 * section headers and a trailing load-more entry. getPagingTasks chains Paging transforms over the
 * data source's flow, and records each converted task in listOfTasks. The filter and header
 * helpers read that list for limits and counts. The input's status and activity choose the header
 * style, and the result is cached in viewModelScope so collectors share the loaded pages while the
 * ViewModel lives.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertSeparators
import androidx.paging.map
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource
import com.pelvatix.visp.famoney.feature_tasks.data.remote.dto.toTask
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.utils.Commons
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@HiltViewModel
class TaskListViewModel @Inject constructor(
    private val getTasksPagingSource: TasksRemoteDataSource
) : ViewModel() {

    /**
     * Tasks converted so far for the current PagingData, in load order. Each page is mapped before
     * the later steps see it, so limits and header counts reflect only pages loaded so far,
     * including tasks the ASSIGNED filter later hides.
     */
    private val listOfTasks = mutableListOf<Task>()

    fun getPagingTasks(
        pagingTasksInput: PagingTasksInput,
    ): Flow<PagingData<TaskModule>> {
        listOfTasks.clear()
        return getTasksPagingSource.getTasks(pagingTasksInput).map { pagingData ->
            listOfTasks.clear()
            pagingData.map { taskDto ->
                val parsedTask = taskDto.toTask(pagingTasksInput)
                listOfTasks.add(parsedTask)
                TaskItem(parsedTask)
            }
        }.map {
            // For assigned lists, only the first three TASK-type tasks remain, because
            // shouldKeepTask drops the rest.
            if (pagingTasksInput.activity == Commons.ASSIGNED) {
                it.filter { module ->
                    shouldKeepTask((module as TaskItem).data)
                }
            } else it
        }.map {
            it.insertSeparators { before, after ->
                // Missed lists and unassigned pending/approved lists use month headers only
                when {
                    (pagingTasksInput.status == Commons.MISSED ||
                            (pagingTasksInput.status == Commons.PENDING && pagingTasksInput.activity == null) ||
                            (pagingTasksInput.status == Commons.APPROVED && pagingTasksInput.activity == null)) ->
                        insertMissedSeparator(before, after)

                    // Completed lists get no headers at all.
                    pagingTasksInput.status == Commons.COMPLETED -> null

                    else -> insertAssignedSeparator(before, after)
                }
            }
        }.map {
            // Append a "load more" item after the last loaded task
            it.insertSeparators { before, after ->
                if (before != null && after == null) {
                    // Paging passes a null after with a non-null before only at the end of the
                    // list, so one LoadMore follows the last item and asks for that task's page
                    // plus one, for example page 2 after a task from page 1. A last item that is
                    // not a TaskItem gives no LoadMore.
                    val nextPage = (before as? TaskItem)?.data?.pageNumber?.plus(1)
                    nextPage?.let { LoadMore(it) }
                } else null
            }
        }.cachedIn(viewModelScope)
    }

    /**
     * Builds month-only headers. Between two tasks a header is built when the subheader changes or
     * both subheaders are empty, but it is kept only if the month also changes. At the top the
     * first task's month is used. Example: Jan/5 then Jan/9 gives an untitled header that is
     * dropped, while Jan/9 then Feb/2 gives Feb.
     */
    private fun insertMissedSeparator(before: TaskModule?, after: TaskModule?): TaskModule? {
        val headerSeparator = if (before != null && after != null) {

            val beforeItem = (before as TaskItem).data
            val afterItem = (after as TaskItem).data

            // Consecutive empty subheaders (no due date) always ask for a header, but the header still
            // needs a month change to get a title.
            val shouldAddHeader = beforeItem.sectionSubHeader != afterItem.sectionSubHeader ||
                    (beforeItem.sectionSubHeader == "" && afterItem.sectionSubHeader == "")

            val headerMonth = if (beforeItem.sectionHeaderMonth != afterItem.sectionHeaderMonth)
                afterItem.sectionHeaderMonth
            else null

            if (shouldAddHeader) {
                HeaderItem(
                    title = headerMonth,
                    assignedDate = null,
                    count = null,
                    seeAll = false
                )
            } else null

        } else if (before == null && after != null) {

            val afterItem = (after as? TaskItem)?.data

            if (afterItem != null) {
                HeaderItem(
                    title = afterItem.sectionHeaderMonth,
                    assignedDate = null,
                    count = null,
                    seeAll = false
                )
            } else null
        } else null

        // Headers without a title are dropped
        return if ((headerSeparator as? HeaderItem)?.title != null) headerSeparator
        else null
    }

    /**
     * Builds date-grouped headers. At the top, an Unscheduled header is used if any loaded task
     * has type TASK, and otherwise a header for the first task's month and subheader. Between
     * tasks a header appears when the subheader changes, titled with the month only when that
     * changes too.
     */
    private fun insertAssignedSeparator(before: TaskModule?, after: TaskModule?): TaskModule? {

        var separatorAdded = false
        var headerSeparator = if (before == null && after != null &&
            listContainUnscheduledItems()
        ) {

            separatorAdded = true
            HeaderItem(
                title = "Unscheduled",
                assignedDate = null,
                count = countTasks(Commons.TASK),
                seeAll = shouldShowSeeMore()
            )

        } else null

        // The Unscheduled header survives this reassignment only through the final else branch;
        // between two items any earlier value is replaced.
        headerSeparator = if (before != null && after != null) {

            val beforeItem = (before as TaskItem).data
            val afterItem = (after as TaskItem).data

            if (beforeItem.sectionSubHeader != afterItem.sectionSubHeader) {
                HeaderItem(
                    title = if (beforeItem.sectionHeaderMonth != afterItem.sectionHeaderMonth)
                        afterItem.sectionHeaderMonth else null,
                    assignedDate = afterItem.sectionSubHeader,
                    count = listOfTasks.filter {
                        // Counts loaded tasks sharing the next task's month and subheader, so
                        // three loaded tasks in one group give a count of 3; tasks on pages not
                        // yet loaded are not counted.
                        it.sectionSubHeader == afterItem.sectionSubHeader &&
                                it.sectionHeaderMonth == afterItem.sectionHeaderMonth
                    }.size,
                    seeAll = false
                )
            } else null

        } else if (!separatorAdded) {

            // Reached at the top when no Unscheduled header was made, and at the end, where after
            // is null and the result is null.
            val afterItem = (after as? TaskItem)?.data

            if (afterItem != null) {

                HeaderItem(
                    title = afterItem.sectionHeaderMonth,
                    assignedDate = afterItem.sectionSubHeader,
                    count = listOfTasks.filter {
                        it.sectionSubHeader == afterItem.sectionSubHeader &&
                                it.sectionHeaderMonth == afterItem.sectionHeaderMonth
                    }.size,
                    seeAll = false
                )

            } else null

        } else headerSeparator

        return headerSeparator
    }

    /**
     * False for an empty list, otherwise true when any loaded task has type TASK.
     */
    private fun listContainUnscheduledItems(): Boolean {

        return if (listOfTasks.isNotEmpty()) {

            listOfTasks.map { task ->
                task.type
            }.any { type ->
                type == Commons.TASK
            }

        } else false
    }

    /**
     * Drops mTask when its id matches a TASK-type task at position 3 or later among the loaded
     * TASK-type tasks; with five such tasks, the fourth and fifth are removed.
     */
    private fun shouldKeepTask(mTask: Task): Boolean {

        val tasks = listOfTasks.filter {
            it.type == Commons.TASK
        }

        return tasks.filterIndexed { index, task ->
            mTask.id == task.id && index > 2
        }.firstOrNull() == null
    }

    /**
     * True from four TASK-type tasks up, matching the three-item limit of the ASSIGNED filter, so
     * the header can offer the hidden rest.
     */
    private fun shouldShowSeeMore(): Boolean {

        val unscheduledTaskCount = listOfTasks.filter {
            it.type == Commons.TASK
        }.size

        return unscheduledTaskCount > 3
    }

    /**
     * Counts every loaded task of the given type, including those hidden by the ASSIGNED filter.
     */
    private fun countTasks(type: String): Int {
        return listOfTasks.filter {
            it.type == type
        }.size
    }

    companion object

}
