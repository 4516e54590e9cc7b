/*
 * Hilt module in the singleton component that wires the task feature: a Retrofit-built TasksApi
 * feeds TasksRemoteDataSourceImpl, which feeds TasksRepositoryImpl, and each of the three is
 * created once for the component. PagingTasksInput and TasksPagingSource have no scope, so Hilt
 * runs those providers again at every injection point.
 */
package com.pelvatix.visp.famoney.di

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksPagingSource
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSourceImpl
import com.pelvatix.visp.famoney.feature_tasks.data.remote.TasksApi
import com.pelvatix.visp.famoney.feature_tasks.data.repository.TasksRepositoryImpl
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.repository.TasksRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    // gets an instance of the task service
    @Singleton
    @Provides
    fun providesTasksApi(): TasksApi {
        // Requests go to TeenApplication.baseUrl through the OkHttp client from RestClient. Gson
        // maps JSON bodies to DTOs, and the coroutine adapter lets TasksApi methods return
        // Deferred. Retrofit's build throws if the base URL's path doesn't end in a slash.
        return Retrofit.Builder().baseUrl(TeenApplication.baseUrl)
            .client(RestClient.getHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(TasksApi::class.java)
    }

    /**
     * The default query: the first page of any chores. Screens build their own input for their
     * lists.
     */
    @Provides
    fun providePagingTasksInput(): PagingTasksInput = PagingTasksInput()

    /**
     * Unscoped, so every injection builds a fresh source around the default input; the Pager in
     * TasksRemoteDataSourceImpl creates its own sources rather than using this binding.
     */
    @Provides
    fun provideTasksPagingSource(
        tasksApi: TasksApi, pagingTasksInput: PagingTasksInput
    ): TasksPagingSource =
        TasksPagingSource(tasksApi, pagingTasksInput)

    @Singleton
    @Provides
    fun provideTasksRemoteDataSource(tasksApi: TasksApi): TasksRemoteDataSource {
        return TasksRemoteDataSourceImpl(tasksApi)
    }

    /**
     * Both the repository and the data source share the single TasksApi instance.
     */
    @Singleton
    @Provides
    fun provideTasksRepository(remoteDataSource: TasksRemoteDataSource): TasksRepository {
        return TasksRepositoryImpl(remoteDataSource)
    }
}
