/*
 * Gives typed access to three views of the settings_logout_type layout: a LinearLayout container,
 * an arrow ImageView and a title TextView. Callers get an instance by inflating the layout with
 * one of the static inflate methods, or by wrapping an already inflated root with bind. Every
 * overload ends in the library's inflateInternal or bind with the same layout id, and uses
 * DataBindingUtil's default component when the caller gives none.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class SettingsLogoutTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout logoutContent;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView title;

  /**
   * Only a subclass can call this; it receives the views already found in the tree and keeps them
   * as final references that never change afterwards.
   */
  protected SettingsLogoutTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout logoutContent, ImageView rightArrow, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoutContent = logoutContent;
    this.rightArrow = rightArrow;
    this.title = title;
  }

  @NonNull
  public static SettingsLogoutTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil currently holds, which is null unless the
    // app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsLogoutTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsLogoutTypeBinding>inflateInternal(inflater, R.layout.settings_logout_type, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsLogoutTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsLogoutTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsLogoutTypeBinding>inflateInternal(inflater, R.layout.settings_logout_type, null, false, component);
  }

  /**
   * The view must be the root of an inflated settings_logout_type layout, because the lookup is
   * keyed on that layout id.
   */
  public static SettingsLogoutTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsLogoutTypeBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingsLogoutTypeBinding)bind(component, view, R.layout.settings_logout_type);
  }
}
