/*
 * Exposes the single LinearLayout of the loading_screen_rebranding layout as the progress field.
 * Callers either inflate a fresh tree with an inflate overload, each ending in
 * ViewDataBinding.inflateInternal with this layout id, or wrap an existing root view with bind.
 * The forms without a component pass DataBindingUtil.getDefaultComponent() along.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class LoadingScreenRebrandingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout progress;

  /**
   * _localFieldCount tells the base class how many observable fields a subclass listens to. The
   * progress field is final, so it always refers to the view found at construction.
   */
  protected LoadingScreenRebrandingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
  }

  @NonNull
  public static LoadingScreenRebrandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoadingScreenRebrandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoadingScreenRebrandingBinding>inflateInternal(inflater, R.layout.loading_screen_rebranding, root, attachToRoot, component);
  }

  @NonNull
  public static LoadingScreenRebrandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result has no parent until the caller adds
    // getRoot() to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoadingScreenRebrandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoadingScreenRebrandingBinding>inflateInternal(inflater, R.layout.loading_screen_rebranding, null, false, component);
  }

  public static LoadingScreenRebrandingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingScreenRebrandingBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoadingScreenRebrandingBinding)bind(component, view, R.layout.loading_screen_rebranding);
  }
}
