/*
 * Builds TaskListViewModel for Dagger. get() asks the stored provider for a TasksRemoteDataSource
 * and passes it to newInstance, which calls the constructor. No instance is cached, so every get()
 * returns a new view model.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels;

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskListViewModel_Factory implements Factory<TaskListViewModel> {
  /**
   * Queried once per get() call rather than at construction.
   */
  private final Provider<TasksRemoteDataSource> getTasksPagingSourceProvider;

  public TaskListViewModel_Factory(
      Provider<TasksRemoteDataSource> getTasksPagingSourceProvider) {
    this.getTasksPagingSourceProvider = getTasksPagingSourceProvider;
  }

  @Override
  public TaskListViewModel get() {
    return newInstance(getTasksPagingSourceProvider.get());
  }

  public static TaskListViewModel_Factory create(
      Provider<TasksRemoteDataSource> getTasksPagingSourceProvider) {
    return new TaskListViewModel_Factory(getTasksPagingSourceProvider);
  }

  /**
   * Static, so callers that already hold a data source can create the view model without a
   * provider.
   */
  public static TaskListViewModel newInstance(TasksRemoteDataSource getTasksPagingSource) {
    return new TaskListViewModel(getTasksPagingSource);
  }
}
