/*
 * Factory for TasksApi with no inputs. create() returns one shared factory object held in a lazily
 * loaded holder class, while every get() still calls AppModule.INSTANCE.providesTasksApi anew and
 * rejects a null result.
 */
package com.pelvatix.visp.famoney.di;

import com.pelvatix.visp.famoney.feature_tasks.data.remote.TasksApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesTasksApiFactory implements Factory<TasksApi> {
  @Override
  public TasksApi get() {
    return providesTasksApi();
  }

  public static AppModule_ProvidesTasksApiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TasksApi providesTasksApi() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesTasksApi());
  }

  /**
   * Initialization-on-demand holder: the JVM creates INSTANCE when this class is first used, with
   * no explicit locking.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvidesTasksApiFactory INSTANCE = new AppModule_ProvidesTasksApiFactory();
  }
}
