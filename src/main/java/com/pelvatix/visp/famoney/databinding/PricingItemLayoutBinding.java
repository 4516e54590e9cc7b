/*
 * Holds typed references to one pricing item's icon, info text and title, and creates or attaches
 * those bindings for the pricing_item_layout layout. The overloads without a component argument
 * pass the default component to the deprecated forms. Those forms call ViewDataBinding to build
 * the concrete binding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for pricing_item_layout: one item of the price plan list. It declares no variables.
 */
public abstract class PricingItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView title;

  /**
   * Subclasses pass icon, infoText and title in this order; the fields are final and set only
   * here.
   */
  protected PricingItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView infoText, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.infoText = infoText;
    this.title = title;
  }

  @NonNull
  public static PricingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true, the item is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PricingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.pricing_item_layout and returns its binding.
    return ViewDataBinding.<PricingItemLayoutBinding>inflateInternal(inflater, R.layout.pricing_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PricingItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the item view detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PricingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the item has no parent layout params.
    return ViewDataBinding.<PricingItemLayoutBinding>inflateInternal(inflater, R.layout.pricing_item_layout, null, false, component);
  }

  public static PricingItemLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated item view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PricingItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated pricing_item_layout layout.
    return (PricingItemLayoutBinding)bind(component, view, R.layout.pricing_item_layout);
  }
}
