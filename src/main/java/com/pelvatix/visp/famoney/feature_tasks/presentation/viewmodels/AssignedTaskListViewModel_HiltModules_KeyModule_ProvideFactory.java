/*
 * Exposes KeyModule.provide() as a Dagger Factory of String. get() and the static provide() both
 * return the AssignedTaskListViewModel key after a non-null check. create() always returns one
 * shared instance, held in a nested holder class.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssignedTaskListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AssignedTaskListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AssignedTaskListViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded, and INSTANCE built, on the first call to create().
   */
  private static final class InstanceHolder {
    private static final AssignedTaskListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssignedTaskListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
