package com.pelvatix.visp.famoney.feature_tasks.data.repository

import androidx.paging.PagingData
import androidx.paging.map

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource
import com.pelvatix.visp.famoney.feature_tasks.data.remote.dto.toTask
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.domain.repository.TasksRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TasksRepositoryImpl @Inject constructor(
    private val remoteDataSource: TasksRemoteDataSource,
) : TasksRepository {

    override suspend fun getTask(pagingTasksInput: PagingTasksInput): Flow<PagingData<Task>> {
        return remoteDataSource.getTasks(pagingTasksInput).map {
            // The outer map is Flow.map, run once per emitted PagingData; the inner is
            // PagingData.map, which converts each loaded task DTO into a domain Task dated for the
            // requested list.
            return@map it.map { taskDto -> taskDto.toTask(pagingTasksInput) }
        }
    }
}
