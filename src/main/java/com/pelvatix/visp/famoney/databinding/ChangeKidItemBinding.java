/*
 * Keeps final references to the row's three views, assigned once by the subclass constructor, and
 * offers the usual ways to get an instance. The inflate overloads resolve R.layout.change_kid_item
 * through ViewDataBinding.inflateInternal, adding DataBindingUtil.getDefaultComponent() when no
 * component is given. bind wraps a row that is already inflated.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for change_kid_item: the row that switches to another kid in the account picker. It
 * declares no variables.
 */
public abstract class ChangeKidItemBinding extends ViewDataBinding {
  @NonNull
  public final View cardDisabled;

  @NonNull
  public final ConstraintLayout changeKidLayout;

  @NonNull
  public final TextView kidAddItemTitle;

  /**
   * Each view is stored as given; the subclass decides which mapped view goes to which parameter.
   */
  protected ChangeKidItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View cardDisabled, ConstraintLayout changeKidLayout, TextView kidAddItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDisabled = cardDisabled;
    this.changeKidLayout = changeKidLayout;
    this.kidAddItemTitle = kidAddItemTitle;
  }

  @NonNull
  public static ChangeKidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChangeKidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root; with false, root only shapes its layout
    // params.
    return ViewDataBinding.<ChangeKidItemBinding>inflateInternal(inflater, R.layout.change_kid_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChangeKidItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChangeKidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, returning a detached row.
    return ViewDataBinding.<ChangeKidItemBinding>inflateInternal(inflater, R.layout.change_kid_item, null, false, component);
  }

  public static ChangeKidItemBinding bind(@NonNull View view) {
    // Delegates with the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChangeKidItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated change_kid_item layout.
    return (ChangeKidItemBinding)bind(component, view, R.layout.change_kid_item);
  }
}
