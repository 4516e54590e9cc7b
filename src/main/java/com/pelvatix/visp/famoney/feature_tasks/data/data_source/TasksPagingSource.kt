/*
 * Loads chores from TasksApi for the Paging library but emits everything fetched so far. Each load
 * appends its results to a list shared by all instances and returns that whole list as one page
 * with no keys. The page requested is the input's pageNumber when it is positive, else the Paging
 * key, else page 1. Network and HTTP failures become LoadResult.Error.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.data_source

import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.pelvatix.visp.famoney.feature_tasks.data.remote.TasksApi
import com.pelvatix.visp.famoney.feature_tasks.data.remote.dto.TaskDto
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.utils.NicoPrefs
import timber.log.Timber
import java.io.IOException
import retrofit2.HttpException

class TasksPagingSource(
    private val tasksApi: TasksApi, val pagingTasksInput: PagingTasksInput
) : PagingSource<Int, TaskDto>() {

    companion object {
        private const val DEFAULT_PAGE_INDEX = 1
        var unScheduledChoresCount = 0
        /**
         * Companion state, shared by every TasksPagingSource instance and kept across
         * invalidations; nothing in this class clears pagingList.
         */
        var pagingList = arrayListOf<TaskDto>()
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TaskDto> {

        // An explicit input page wins over the Paging key. For example, pageNumber 3 loads page 3
        // whatever key arrives, while pageNumber 0 with a null key loads page 1.
        val pageNumber = if (pagingTasksInput.pageNumber > 0) {
            pagingTasksInput.pageNumber
        } else {
            params.key ?: DEFAULT_PAGE_INDEX
        }

        return try {
            val pagedResponse = tasksApi.getTasks(
                authToken = "Bearer " + NicoPrefs.getSSOAccessToken(),
                status = pagingTasksInput.status,
                filterExclude = pagingTasksInput.type1,
                filterExcludeForPendingCount = pagingTasksInput.type2,
                type = pagingTasksInput.type3,
                scheduled = pagingTasksInput.type4,
                activity = pagingTasksInput.activity,
                sortBy = pagingTasksInput.sortBy,
                sort = pagingTasksInput.sort,
                pageNumber = pageNumber,
                pageLimit = pagingTasksInput.pageLimit,
                assignee = pagingTasksInput.assignee
            ).body()

            val nextPageNumber =
                if (pagedResponse?.metadata?.nextPage != params.key) pagedResponse?.metadata?.nextPage else null
            Timber.e("pageNumber: $pageNumber")
            Timber.e("nextKey: $nextPageNumber")
            Timber.e("pagedResponse size: ${pagedResponse?.result?.size}")
            Timber.e("total Count: ${pagedResponse?.metadata?.totalCount}")
            pagingList.addAll(pagedResponse?.result ?: listOf())
            // Stamps every accumulated chore, older pages included, with this load's page number
            // while the server reports a next page, and with null once it doesn't. For example,
            // after page 2 with hasNextPage true, page-1 chores also read 2.
            pagingList.forEach { taskDto ->
                taskDto.pageNumber = if (pagedResponse?.metadata?.hasNextPage == true) {
                    pageNumber
                } else {
                    null
                }
            }
            // With null keys on both sides, Paging never requests an adjacent page itself; later
            // chores arrive only through a load whose input carries a later pageNumber.
            return LoadResult.Page(
                data = pagingList.toList(),
                prevKey = null,
                nextKey = null
            )
        } catch (exception: IOException) {
            LoadResult.Error(exception)
        } catch (exception: HttpException) {
            LoadResult.Error(exception)
        }
    }

    /**
     * Because both keys are always null, this returns null, so a refresh starts again from the
     * input page or from page 1.
     */
    @ExperimentalPagingApi
    override fun getRefreshKey(state: PagingState<Int, TaskDto>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

}
