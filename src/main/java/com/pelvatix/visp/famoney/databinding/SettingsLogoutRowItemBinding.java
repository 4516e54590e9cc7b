/*
 * Holds the logoutContent TextView of the settings_logout_row_item layout and offers static
 * factories that inflate the layout or bind a view already inflated from it. Factories without a
 * component argument pass DataBindingUtil.getDefaultComponent() on to a deprecated overload. That
 * overload gives R.layout.settings_logout_row_item to ViewDataBinding, which creates and returns
 * the binding cast to this type.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for settings_logout_row_item: the log out row of the settings list. It declares no
 * variables.
 */
public abstract class SettingsLogoutRowItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView logoutContent;

  /**
   * The TextView arrives already found in the inflated tree, and _localFieldCount goes on to
   * ViewDataBinding.
   */
  protected SettingsLogoutRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView logoutContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoutContent = logoutContent;
  }

  @NonNull
  public static SettingsLogoutRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater.inflate, root gives the layout parameters, and attachToRoot true also
    // adds the row to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsLogoutRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it.
    return ViewDataBinding.<SettingsLogoutRowItemBinding>inflateInternal(inflater, R.layout.settings_logout_row_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsLogoutRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated row is detached and has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsLogoutRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the row is inflated without a parent.
    return ViewDataBinding.<SettingsLogoutRowItemBinding>inflateInternal(inflater, R.layout.settings_logout_row_item, null, false, component);
  }

  public static SettingsLogoutRowItemBinding bind(@NonNull View view) {
    // Fills in the default component and forwards to the overload that supplies the layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsLogoutRowItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated settings_logout_row_item layout.
    return (SettingsLogoutRowItemBinding)bind(component, view, R.layout.settings_logout_row_item);
  }
}
