/*
 * Gives typed access to the separator and the two text views of the settings_row_version layout.
 * Each static inflate overload inflates that layout and each bind overload wraps an existing root
 * of it, all through the data-binding library. The default component is used when the caller
 * supplies none, and every overload must keep the same layout id.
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

public abstract class SettingsRowVersionBinding extends ViewDataBinding {
  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextView txtVersionNumber;

  /**
   * The three views are stored once, as final references, by a subclass that has already found
   * them in the tree.
   */
  protected SettingsRowVersionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View separatorView, TextView txtVersion, TextView txtVersionNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separatorView = separatorView;
    this.txtVersion = txtVersion;
    this.txtVersionNumber = txtVersionNumber;
  }

  @NonNull
  public static SettingsRowVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsRowVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsRowVersionBinding>inflateInternal(inflater, R.layout.settings_row_version, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsRowVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout parameters come from a parent and the caller must
    // attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsRowVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsRowVersionBinding>inflateInternal(inflater, R.layout.settings_row_version, null, false, component);
  }

  public static SettingsRowVersionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsRowVersionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the lookup is keyed on settings_row_version; a view inflated
    // from any other layout must not be passed.
    return (SettingsRowVersionBinding)bind(component, view, R.layout.settings_row_version);
  }
}
