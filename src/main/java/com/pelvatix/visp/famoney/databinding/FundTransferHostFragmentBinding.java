/*
 * Holds typed references to the views of the fund transfer host screen and creates them, either by
 * inflating that layout or by binding a view tree already inflated from it. Each public field is
 * final and set once in the constructor, which a concrete subclass calls after it has located the
 * views. Callers read the fields to reach the tabs, the balance texts, the skeleton placeholder
 * and the content containers. The toolbar is itself a binding, so its views are reached through
 * that object. Every inflate and bind overload ends in a base-class call keyed by
 * R.layout.fund_transfer_host_fragment.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.google.android.material.tabs.TabLayout;
import com.pelvatix.visp.famoney.R;

public abstract class FundTransferHostFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout fundTransferHost;

  @NonNull
  public final CoordinatorLayout fundTransferHostRoot;

  @NonNull
  public final View fundTransferTopView;

  /**
   * Typed as a plain View, so a caller that needs a more specific widget must cast it.
   */
  @NonNull
  public final View includeSetupComplete;

  @NonNull
  public final FrameLayout sendMoneyCalculationAreaContainer;

  @NonNull
  public final FrameLayout sendMoneyContentLayout;

  @NonNull
  public final SkeletonLayout skeletonLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final View tabsBackground;

  /**
   * A nested binding for an included layout rather than a single view; its own fields expose the
   * toolbar's children.
   */
  @NonNull
  public final SimpleToolbarLayoutBinding toolbar;

  @NonNull
  public final View view;

  @NonNull
  public final TextView walletBalance;

  @NonNull
  public final TextView walletBalanceSk;

  /**
   * _localFieldCount goes to the base class, which sizes its table of observed child objects by
   * it.
   */
  protected FundTransferHostFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout fundTransferHost, CoordinatorLayout fundTransferHostRoot,
      View fundTransferTopView, View includeSetupComplete,
      FrameLayout sendMoneyCalculationAreaContainer, FrameLayout sendMoneyContentLayout,
      SkeletonLayout skeletonLayout, TabLayout tabs, View tabsBackground,
      SimpleToolbarLayoutBinding toolbar, View view, TextView walletBalance,
      TextView walletBalanceSk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fundTransferHost = fundTransferHost;
    this.fundTransferHostRoot = fundTransferHostRoot;
    this.fundTransferTopView = fundTransferTopView;
    this.includeSetupComplete = includeSetupComplete;
    this.sendMoneyCalculationAreaContainer = sendMoneyCalculationAreaContainer;
    this.sendMoneyContentLayout = sendMoneyContentLayout;
    this.skeletonLayout = skeletonLayout;
    this.tabs = tabs;
    this.tabsBackground = tabsBackground;
    this.toolbar = toolbar;
    this.view = view;
    this.walletBalance = walletBalance;
    this.walletBalanceSk = walletBalanceSk;
  }

  @NonNull
  public static FundTransferHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, so callers without a custom component
    // need only this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FundTransferHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FundTransferHostFragmentBinding>inflateInternal(inflater, R.layout.fund_transfer_host_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static FundTransferHostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated with a null root and is not attached, so the root's
    // layout_ attributes are not resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FundTransferHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FundTransferHostFragmentBinding>inflateInternal(inflater, R.layout.fund_transfer_host_fragment, null, false, component);
  }

  public static FundTransferHostFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FundTransferHostFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view tree already inflated from this layout; the base call returns the matching
    // binding, cast to this type.
    return (FundTransferHostFragmentBinding)bind(component, view, R.layout.fund_transfer_host_fragment);
  }
}
