/*
 * Declares one method that supplies a BaseActivity instance's injected dependencies.
 */
package com.pelvatix.visp.famoney.ui.activity;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
