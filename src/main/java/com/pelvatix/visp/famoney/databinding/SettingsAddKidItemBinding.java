/*
 * Holds one field, contentLayout, and offers static factories that inflate settings_add_kid_item
 * or bind a view inflated from it. SettingsAddKidItemBindingImpl maps no ids and fills
 * contentLayout from slot 0, so the field is the root ConstraintLayout itself. Factories without a
 * component pass DataBindingUtil.getDefaultComponent() on to a deprecated overload, and that
 * overload hands R.layout.settings_add_kid_item to ViewDataBinding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for settings_add_kid_item: the settings row that adds a kid. It declares no variables.
 */
public abstract class SettingsAddKidItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * SettingsAddKidItemBindingImpl passes 0 for _localFieldCount and the root from a one-slot
   * array.
   */
  protected SettingsAddKidItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
  }

  @NonNull
  public static SettingsAddKidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater.inflate, root gives the layout parameters, and attachToRoot true also
    // adds the row to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsAddKidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type.
    return ViewDataBinding.<SettingsAddKidItemBinding>inflateInternal(inflater, R.layout.settings_add_kid_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsAddKidItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is detached and has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsAddKidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false is the same as inflating without a parent.
    return ViewDataBinding.<SettingsAddKidItemBinding>inflateInternal(inflater, R.layout.settings_add_kid_item, null, false, component);
  }

  public static SettingsAddKidItemBinding bind(@NonNull View view) {
    // Fills in the default component and forwards to the overload that supplies the layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsAddKidItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated settings_add_kid_item layout.
    return (SettingsAddKidItemBinding)bind(component, view, R.layout.settings_add_kid_item);
  }
}
