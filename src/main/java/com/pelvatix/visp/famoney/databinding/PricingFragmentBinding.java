/*
 * Holds typed references to the pricing screen's views and creates or attaches those bindings for
 * the pricing_fragment layout. The inflate and bind overloads without a component argument pass
 * DataBindingUtil's default component to their deprecated counterparts. Those then call
 * ViewDataBinding, which builds the concrete binding for the layout. The view fields are set once,
 * in the constructor, and are final afterwards.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for pricing_fragment: the price plan screen: plan items, terms and the trial buttons. It
 * declares no variables.
 */
public abstract class PricingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonPromoCode;

  @NonNull
  public final Button buttonTrialLinkBank;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RecyclerView infoRecycler;

  @NonNull
  public final View loadingScreen;

  @NonNull
  public final NestedScrollView pricingFragmentScrollView;

  @NonNull
  public final CheckBox termsCheckbox;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView txtWelcomeUser;

  /**
   * Subclasses pass the views in this parameter order, which is alphabetical and not the slot
   * order; the view fields are final and set only here.
   */
  protected PricingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonPromoCode, Button buttonTrialLinkBank, ImageView imgClose,
      RecyclerView infoRecycler, View loadingScreen, NestedScrollView pricingFragmentScrollView,
      CheckBox termsCheckbox, TextView termsText, TextView txtWelcomeUser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPromoCode = buttonPromoCode;
    this.buttonTrialLinkBank = buttonTrialLinkBank;
    this.imgClose = imgClose;
    this.infoRecycler = infoRecycler;
    this.loadingScreen = loadingScreen;
    this.pricingFragmentScrollView = pricingFragmentScrollView;
    this.termsCheckbox = termsCheckbox;
    this.termsText = termsText;
    this.txtWelcomeUser = txtWelcomeUser;
  }

  @NonNull
  public static PricingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The three-argument form uses the default component; attachToRoot decides whether the
    // inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PricingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.pricing_fragment and returns its binding; a null root gives a view with no
    // parent layout params.
    return ViewDataBinding.<PricingFragmentBinding>inflateInternal(inflater, R.layout.pricing_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PricingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PricingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the layout is inflated without being attached.
    return ViewDataBinding.<PricingFragmentBinding>inflateInternal(inflater, R.layout.pricing_fragment, null, false, component);
  }

  public static PricingFragmentBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PricingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated pricing_fragment layout.
    return (PricingFragmentBinding)bind(component, view, R.layout.pricing_fragment);
  }
}
