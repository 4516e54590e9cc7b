/*
 * Exposes typed handles to the wallet_layout screen: plain views, a swipe container, a tab strip
 * and a list, plus two nested bindings for the included toolbar and top container layouts. A
 * WalletFragment can be attached as the content variable through setContent and read back with
 * getContent; the subclass decides what a set does. The static inflate and bind overloads send
 * every call into the data binding library with R.layout.wallet_layout, and they use the default
 * component when none is passed.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.WalletFragment;

public abstract class WalletLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View emptyViewContainer;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final View fillTabs;

  /**
   * This is the binding of an included layout, not a view; its own fields reach the toolbar's
   * views.
   */
  @NonNull
  public final SimpleToolbarLayoutBinding includeWalletHeader;

  /**
   * This is also an included binding. WalletLayoutBindingImpl registers it as contained, so its
   * rebinds run together with this binding's.
   */
  @NonNull
  public final AccountTopContainerBinding includeWalletTopContainer;

  @NonNull
  public final ConstraintLayout relativeLayout5;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Button tapToRetry;

  @NonNull
  public final RecyclerView transactions;

  @Bindable
  protected WalletFragment mContent;

  /**
   * _localFieldCount lets the base class observe that many local fields. WalletLayoutBindingImpl
   * passes 2, one for each included binding.
   */
  protected WalletLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View emptyViewContainer, TextView errorTitle, View fillTabs,
      SimpleToolbarLayoutBinding includeWalletHeader,
      AccountTopContainerBinding includeWalletTopContainer, ConstraintLayout relativeLayout5,
      SwipeRefreshLayout swipeContainer, TabLayout tabLayout, Button tapToRetry,
      RecyclerView transactions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyViewContainer = emptyViewContainer;
    this.errorTitle = errorTitle;
    this.fillTabs = fillTabs;
    this.includeWalletHeader = includeWalletHeader;
    this.includeWalletTopContainer = includeWalletTopContainer;
    this.relativeLayout5 = relativeLayout5;
    this.swipeContainer = swipeContainer;
    this.tabLayout = tabLayout;
    this.tapToRetry = tapToRetry;
    this.transactions = transactions;
  }

  /**
   * A null argument is allowed; in WalletLayoutBindingImpl it simply clears the stored fragment.
   */
  public abstract void setContent(@Nullable WalletFragment content);

  @Nullable
  public WalletFragment getContent() {
    // Returns whatever setContent stored last, or null before the first call.
    return mContent;
  }

  @NonNull
  public static WalletLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static WalletLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.wallet_layout and returns the binding for the new tree. The tree is added
    // to root only when attachToRoot is true.
    return ViewDataBinding.<WalletLayoutBinding>inflateInternal(inflater, R.layout.wallet_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WalletLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static WalletLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the view tree is returned detached, for the caller to place.
    return ViewDataBinding.<WalletLayoutBinding>inflateInternal(inflater, R.layout.wallet_layout, null, false, component);
  }

  public static WalletLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static WalletLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding the library finds for this view and layout id, cast to this type.
    return (WalletLayoutBinding)bind(component, view, R.layout.wallet_layout);
  }
}
