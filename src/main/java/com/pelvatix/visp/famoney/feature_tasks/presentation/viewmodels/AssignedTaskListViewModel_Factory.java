/*
 * Builds AssignedTaskListViewModel for Dagger from a TasksRemoteDataSource provider. get() fetches
 * the data source when it is called and passes it to newInstance, which calls the view model
 * constructor directly. Each get() therefore yields a new view model.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels;

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssignedTaskListViewModel_Factory implements Factory<AssignedTaskListViewModel> {
  /**
   * Provides the TasksRemoteDataSource handed to the view model constructor. It is queried once
   * per get().
   */
  private final Provider<TasksRemoteDataSource> getTasksPagingSourceProvider;

  public AssignedTaskListViewModel_Factory(
      Provider<TasksRemoteDataSource> getTasksPagingSourceProvider) {
    this.getTasksPagingSourceProvider = getTasksPagingSourceProvider;
  }

  @Override
  public AssignedTaskListViewModel get() {
    return newInstance(getTasksPagingSourceProvider.get());
  }

  public static AssignedTaskListViewModel_Factory create(
      Provider<TasksRemoteDataSource> getTasksPagingSourceProvider) {
    return new AssignedTaskListViewModel_Factory(getTasksPagingSourceProvider);
  }

  /**
   * Static, so a caller that already has a data source can construct the view model without any
   * provider.
   */
  public static AssignedTaskListViewModel newInstance(TasksRemoteDataSource getTasksPagingSource) {
    return new AssignedTaskListViewModel(getTasksPagingSource);
  }
}
