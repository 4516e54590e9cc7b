/*
 * Inflates or attaches the blank_header layout and returns it as a typed binding with no view
 * fields of its own, so only the root view is reachable. The overloads without a component
 * argument fetch DataBindingUtil's default component and pass it to the deprecated overloads.
 * Those hand R.layout.blank_header to ViewDataBinding, which builds the concrete binding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class BlankHeaderBinding extends ViewDataBinding {
  protected BlankHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static BlankHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passing the default component here means callers never have to supply one; the four-argument
    // overload does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static BlankHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<BlankHeaderBinding>inflateInternal(inflater, R.layout.blank_header, root, attachToRoot, component);
  }

  public static BlankHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static BlankHeaderBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent and false mean the view is created detached, with no parent layout parameters
    // applied.
    return ViewDataBinding.<BlankHeaderBinding>inflateInternal(inflater, R.layout.blank_header, null, false, component);
  }

  public static BlankHeaderBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static BlankHeaderBinding bind(View view, Object component) {
    // The cast assumes view is the root of a blank_header layout, since the layout id passed here
    // selects the binding type.
    return (BlankHeaderBinding)bind(component, view, R.layout.blank_header);
  }
}
