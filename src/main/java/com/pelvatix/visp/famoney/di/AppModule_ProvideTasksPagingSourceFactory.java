/*
 * Factory that builds a TasksPagingSource by resolving a TasksApi and a PagingTasksInput from
 * their providers and passing both to AppModule.INSTANCE.provideTasksPagingSource. It keeps no
 * instance, so each get() asks the providers again and calls the module again. Any reuse depends
 * on how the caller wraps this factory.
 */
package com.pelvatix.visp.famoney.di;

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksPagingSource;
import com.pelvatix.visp.famoney.feature_tasks.data.remote.TasksApi;
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTasksPagingSourceFactory implements Factory<TasksPagingSource> {
  private final Provider<TasksApi> tasksApiProvider;

  private final Provider<PagingTasksInput> pagingTasksInputProvider;

  public AppModule_ProvideTasksPagingSourceFactory(Provider<TasksApi> tasksApiProvider,
      Provider<PagingTasksInput> pagingTasksInputProvider) {
    this.tasksApiProvider = tasksApiProvider;
    this.pagingTasksInputProvider = pagingTasksInputProvider;
  }

  @Override
  public TasksPagingSource get() {
    // The providers are resolved fresh on every call, in argument order: the API first, then the
    // paging input.
    return provideTasksPagingSource(tasksApiProvider.get(), pagingTasksInputProvider.get());
  }

  public static AppModule_ProvideTasksPagingSourceFactory create(
      Provider<TasksApi> tasksApiProvider, Provider<PagingTasksInput> pagingTasksInputProvider) {
    return new AppModule_ProvideTasksPagingSourceFactory(tasksApiProvider, pagingTasksInputProvider);
  }

  public static TasksPagingSource provideTasksPagingSource(TasksApi tasksApi,
      PagingTasksInput pagingTasksInput) {
    // A null result from the module method becomes a NullPointerException here instead of reaching
    // the paging code.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTasksPagingSource(tasksApi, pagingTasksInput));
  }
}
