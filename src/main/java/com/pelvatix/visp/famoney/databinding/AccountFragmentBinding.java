/*
 * Holds final references to the screen's views and to the bindings of its two included layouts,
 * filled once by the subclass constructor. The inflate overloads differ only in parent, attach
 * choice and component. Those without a component fetch DataBindingUtil.getDefaultComponent() and
 * delegate, and all four end in inflateInternal with R.layout.account_fragment. bind wraps a view
 * that is already inflated instead.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for account_fragment: one account's screen: toolbar, the account card on top, and its
 * transactions with pull to refresh. It declares no variables.
 */
public abstract class AccountFragmentBinding extends ViewDataBinding {
  /**
   * The included layouts are exposed as their own binding objects, so their views are reached
   * through accContainer and accHeader, not from this class.
   */
  @NonNull
  public final AccountTopContainerBinding accContainer;

  @NonNull
  public final SimpleToolbarLayoutBinding accHeader;

  @NonNull
  public final View emptyViewContainer;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final RecyclerView recylerView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView tapToRetry;

  /**
   * The subclass passes its mapped views in exactly this parameter order, so the two must change
   * together.
   */
  protected AccountFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountTopContainerBinding accContainer, SimpleToolbarLayoutBinding accHeader,
      View emptyViewContainer, TextView errorTitle, RecyclerView recylerView,
      SwipeRefreshLayout swipeContainer, TextView tapToRetry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accContainer = accContainer;
    this.accHeader = accHeader;
    this.emptyViewContainer = emptyViewContainer;
    this.errorTitle = errorTitle;
    this.recylerView = recylerView;
    this.swipeContainer = swipeContainer;
    this.tapToRetry = tapToRetry;
  }

  @NonNull
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params for the inflated root; when
    // true, the inflated tree is also added to root.
    return ViewDataBinding.<AccountFragmentBinding>inflateInternal(inflater, R.layout.account_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the root comes back unattached, and the caller adds it where
    // needed.
    return ViewDataBinding.<AccountFragmentBinding>inflateInternal(inflater, R.layout.account_fragment, null, false, component);
  }

  public static AccountFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated account_fragment layout.
    return (AccountFragmentBinding)bind(component, view, R.layout.account_fragment);
  }
}
