/*
 * Factory for TasksRepository. Each get() resolves a TasksRemoteDataSource from its provider and
 * hands it to AppModule.INSTANCE.provideTasksRepository. The repository is therefore built on top
 * of whatever the remote data source provider yields at call time, and nothing is cached here.
 */
package com.pelvatix.visp.famoney.di;

import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksRemoteDataSource;
import com.pelvatix.visp.famoney.feature_tasks.domain.repository.TasksRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTasksRepositoryFactory implements Factory<TasksRepository> {
  private final Provider<TasksRemoteDataSource> remoteDataSourceProvider;

  public AppModule_ProvideTasksRepositoryFactory(
      Provider<TasksRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public TasksRepository get() {
    // The data source is obtained before the repository is built, so a failure inside that
    // provider propagates out of this get().
    return provideTasksRepository(remoteDataSourceProvider.get());
  }

  public static AppModule_ProvideTasksRepositoryFactory create(
      Provider<TasksRemoteDataSource> remoteDataSourceProvider) {
    return new AppModule_ProvideTasksRepositoryFactory(remoteDataSourceProvider);
  }

  public static TasksRepository provideTasksRepository(TasksRemoteDataSource remoteDataSource) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTasksRepository(remoteDataSource));
  }
}
