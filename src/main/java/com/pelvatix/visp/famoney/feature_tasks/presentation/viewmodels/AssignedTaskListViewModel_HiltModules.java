/*
 * Registers AssignedTaskListViewModel through two Dagger modules. BindsModule places the instance
 * into a ViewModel map keyed by its fully qualified class name. KeyModule adds that same name to a
 * String set. The two strings are identical literals, and the map entry is found by that key.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AssignedTaskListViewModel_HiltModules {
  /**
   * Private, because the class only groups the nested modules.
   */
  private AssignedTaskListViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.AssignedTaskListViewModel")
    public abstract ViewModel binds(AssignedTaskListViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
        return "com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.AssignedTaskListViewModel";
    }
  }
}
