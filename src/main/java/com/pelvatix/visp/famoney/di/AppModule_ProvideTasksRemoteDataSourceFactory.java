/*
 * Factory for TasksRemoteDataSource. Each get() pulls a TasksApi from its provider and passes it
 * to AppModule.INSTANCE.provideTasksRemoteDataSource, with no caching at this level. The static
 * provide method lets callers skip the factory object when they already hold a TasksApi.
 */
package com.pelvatix.visp.famoney.di;

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource;
import com.pelvatix.visp.famoney.feature_tasks.data.remote.TasksApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTasksRemoteDataSourceFactory implements Factory<TasksRemoteDataSource> {
  private final Provider<TasksApi> tasksApiProvider;

  public AppModule_ProvideTasksRemoteDataSourceFactory(Provider<TasksApi> tasksApiProvider) {
    this.tasksApiProvider = tasksApiProvider;
  }

  @Override
  public TasksRemoteDataSource get() {
    return provideTasksRemoteDataSource(tasksApiProvider.get());
  }

  public static AppModule_ProvideTasksRemoteDataSourceFactory create(
      Provider<TasksApi> tasksApiProvider) {
    return new AppModule_ProvideTasksRemoteDataSourceFactory(tasksApiProvider);
  }

  public static TasksRemoteDataSource provideTasksRemoteDataSource(TasksApi tasksApi) {
    // The module's result is checked, so a null return fails immediately with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTasksRemoteDataSource(tasksApi));
  }
}
