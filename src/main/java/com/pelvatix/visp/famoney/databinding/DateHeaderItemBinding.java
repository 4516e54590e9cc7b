/*
 * Gives typed access to the two views of the date_header_item layout: the date text and its
 * container. The inflate overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call inflateInternal
 * with the layout id. bind wraps a view tree that was already inflated from that layout instead of
 * inflating a new one.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class DateHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateStr;

  @NonNull
  public final RelativeLayout headerContainer;

  /**
   * _localFieldCount tells the base class how many observed fields the concrete subclass tracks.
   */
  protected DateHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dateStr, RelativeLayout headerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateStr = dateStr;
    this.headerContainer = headerContainer;
  }

  @NonNull
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DateHeaderItemBinding>inflateInternal(inflater, R.layout.date_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the header is returned detached, and any layout
    // params from a parent are not applied. The caller must add the view itself.
    return ViewDataBinding.<DateHeaderItemBinding>inflateInternal(inflater, R.layout.date_header_item, null, false, component);
  }

  public static DateHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DateHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view comes from date_header_item. Any other layout does not yield
    // a DateHeaderItemBinding.
    return (DateHeaderItemBinding)bind(component, view, R.layout.date_header_item);
  }
}
