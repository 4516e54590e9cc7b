/*
 * Supplies TasksRepositoryImpl instances to Dagger. get() pulls a TasksRemoteDataSource from the
 * stored provider on every call and passes it to newInstance, so each call constructs a new
 * repository around whatever the provider returns.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.repository;

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksRepositoryImpl_Factory implements Factory<TasksRepositoryImpl> {
  /**
   * Resolved lazily in get(), not when the factory is constructed.
   */
  private final Provider<TasksRemoteDataSource> remoteDataSourceProvider;

  public TasksRepositoryImpl_Factory(Provider<TasksRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public TasksRepositoryImpl get() {
    return newInstance(remoteDataSourceProvider.get());
  }

  public static TasksRepositoryImpl_Factory create(
      Provider<TasksRemoteDataSource> remoteDataSourceProvider) {
    return new TasksRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  /**
   * Static, so code that already holds a data source can build the repository without a provider.
   */
  public static TasksRepositoryImpl newInstance(TasksRemoteDataSource remoteDataSource) {
    return new TasksRepositoryImpl(remoteDataSource);
  }
}
