/*
 * Fetches a page of tasks with a GET on the tasks path. The token goes in the Authorization
 * header, and the filters, sort options, page position and assignee go in as query parameters. The
 * call returns the raw Retrofit Response, so the caller must check its status.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.remote

import com.pelvatix.visp.famoney.feature_tasks.data.remote.dto.TaskDto
import com.pelvatix.visp.famoney.model.WrapperResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface TasksApi {
    /**
     * Four parameters share the query name type, and Retrofit skips null values, so each non-null
     * one adds its own type pair. pageNumber, pageLimit and assignee have no defaults.
     */
    @GET("tasks")
    suspend fun getTasks(
        @Header("Authorization") authToken: String = "",
        @Query("status") status: String? = null,
        @Query("type") filterExclude: String? = null,
        @Query("type") filterExcludeForPendingCount: String? = null,
        @Query("type") type: String? = null,
        @Query("type") scheduled: String? = null,
        @Query("activity") activity: String? = null,
        @Query("sort") sort: String? = null,
        @Query("sortby") sortBy: String? = null,
        @Query("pageNumber") pageNumber: Int?,
        @Query("pageLimit") pageLimit: Int?,
        @Query("assignee") assignee: String?,
    ): Response<WrapperResponse<TaskDto>>
}
