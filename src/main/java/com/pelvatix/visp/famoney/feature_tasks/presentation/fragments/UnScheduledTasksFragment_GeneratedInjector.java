/*
 * Declares the method that injects dependencies into an UnScheduledTasksFragment.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.fragments;

public interface UnScheduledTasksFragment_GeneratedInjector {
  void injectUnScheduledTasksFragment(UnScheduledTasksFragment unScheduledTasksFragment);
}
