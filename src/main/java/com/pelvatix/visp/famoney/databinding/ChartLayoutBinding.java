/*
 * Gives typed access to the chart_layout views that carry ids, and builds bindings for that layout
 * by inflating it or by attaching to a root that is already inflated. The overloads without a
 * component fetch DataBindingUtil's default component and forward to their deprecated twins. Those
 * pass the layout id to ViewDataBinding, which creates the matching concrete binding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for chart_layout: the spending chart block with its legend list. It declares no
 * variables.
 */
public abstract class ChartLayoutBinding extends ViewDataBinding {
  /**
   * Root of the layout; the concrete subclass supplies it from slot 0 of the mapped views.
   */
  @NonNull
  public final RelativeLayout outerLayout;

  @NonNull
  public final RecyclerView pieTags;

  /**
   * Called only from subclasses, which pass each view already cast to the declared type, in this
   * parameter order.
   */
  protected ChartLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout outerLayout, RecyclerView pieTags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.outerLayout = outerLayout;
    this.pieTags = pieTags;
  }

  @NonNull
  public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChartLayoutBinding>inflateInternal(inflater, R.layout.chart_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is neither attached nor given layout params by a container.
    return ViewDataBinding.<ChartLayoutBinding>inflateInternal(inflater, R.layout.chart_layout, null, false, component);
  }

  public static ChartLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChartLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated chart_layout layout.
    return (ChartLayoutBinding)bind(component, view, R.layout.chart_layout);
  }
}
