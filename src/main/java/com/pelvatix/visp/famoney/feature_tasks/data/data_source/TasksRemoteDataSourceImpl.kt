/*
 * Two routes to the same TasksApi call. getTasks wraps TasksPagingSource in a Pager and exposes
 * its PagingData flow, while getUnscheduledTasks makes one direct request for page 1. Both send
 * the NicoPrefs SSO token as a Bearer header and pass the same PagingTasksInput fields.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.data_source

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.pelvatix.visp.famoney.feature_tasks.data.remote.TasksApi
import com.pelvatix.visp.famoney.feature_tasks.data.remote.dto.TaskDto
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.model.WrapperResponse
import com.pelvatix.visp.famoney.utils.NicoPrefs
import kotlinx.coroutines.flow.Flow
import retrofit2.Response
import timber.log.Timber

class TasksRemoteDataSourceImpl(
    private val tasksApi: TasksApi
) : TasksRemoteDataSource {

    override fun getTasks(pagingTasksInput: PagingTasksInput): Flow<PagingData<TaskDto>> {
        Timber.d("Request tasks")
        // pageLimit sets the page size. The factory runs on every invalidation and hands each new
        // source the same input object, so changes to that input apply on the next load.
        return Pager(config = PagingConfig(pageSize = pagingTasksInput.pageLimit),
            pagingSourceFactory = {
                TasksPagingSource(
                    tasksApi, pagingTasksInput
                )
            }).flow
    }

    /**
     * Returns the unchecked Response, so callers inspect success and body; exceptions from the
     * call are not caught here.
     */
    override suspend fun getUnscheduledTasks(pagingTasksInput: PagingTasksInput): Response<WrapperResponse<TaskDto>> {
        return tasksApi.getTasks(
            authToken = "Bearer " + NicoPrefs.getSSOAccessToken(),
            status = pagingTasksInput.status,
            filterExclude = pagingTasksInput.type1,
            filterExcludeForPendingCount = pagingTasksInput.type2,
            type = pagingTasksInput.type3,
            scheduled = pagingTasksInput.type4,
            activity = pagingTasksInput.activity,
            sortBy = pagingTasksInput.sortBy,
            sort = pagingTasksInput.sort,
            pageNumber = 1,
            pageLimit = pagingTasksInput.pageLimit,
            assignee = pagingTasksInput.assignee
        )
    }
}
