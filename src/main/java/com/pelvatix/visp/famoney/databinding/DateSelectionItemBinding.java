/*
 * Gives typed access to the four views of the date_selection_item row: a check icon, a date text,
 * a root ConstraintLayout and a separator image. The inflate overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and end in inflateInternal with the layout id. The
 * one-argument inflate returns a detached row. bind attaches a binding to a row that was already
 * inflated. DateSelectionItemBindingImpl supplies the concrete views through the protected
 * constructor.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class DateSelectionItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView date;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView separator;

  /**
   * Views arrive already resolved. DateSelectionItemBindingImpl passes 0 as _localFieldCount
   * because it observes nothing.
   */
  protected DateSelectionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkIcon, TextView date, ConstraintLayout rootLayout, ImageView separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkIcon = checkIcon;
    this.date = date;
    this.rootLayout = rootLayout;
    this.separator = separator;
  }

  @NonNull
  public static DateSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DateSelectionItemBinding>inflateInternal(inflater, R.layout.date_selection_item, root, attachToRoot, component);
  }

  @NonNull
  public static DateSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a row that is not yet added to any parent.
    return ViewDataBinding.<DateSelectionItemBinding>inflateInternal(inflater, R.layout.date_selection_item, null, false, component);
  }

  public static DateSelectionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DateSelectionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from date_selection_item, or the cast will not match.
    return (DateSelectionItemBinding)bind(component, view, R.layout.date_selection_item);
  }
}
