/*
 * Holds typed references to the accounts list, error title and progress bar of the
 * child_accounts_fragment layout, and offers static factories that either inflate that layout or
 * attach to a view already inflated from it. The overloads without a component argument forward to
 * the ones that take one, passing DataBindingUtil's default component. Every inflate path ends in
 * ViewDataBinding.inflateInternal with R.layout.child_accounts_fragment.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;

public abstract class ChildAccountsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView accountsListView;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A subclass passes the three views it has located in the inflated tree, and they are stored in
   * final fields, so they stay fixed for the life of the binding.
   */
  protected ChildAccountsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView accountsListView, TextView errorTitle, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsListView = accountsListView;
    this.errorTitle = errorTitle;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ChildAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters for the inflated tree, and when attachToRoot is true it also
    // receives that tree as a child.
    return ViewDataBinding.<ChildAccountsFragmentBinding>inflateInternal(inflater, R.layout.child_accounts_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ChildAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attachment, so the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<ChildAccountsFragmentBinding>inflateInternal(inflater, R.layout.child_accounts_fragment, null, false, component);
  }

  public static ChildAccountsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChildAccountsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from child_accounts_fragment, since the
    // lookup is keyed by that layout id.
    return (ChildAccountsFragmentBinding)bind(component, view, R.layout.child_accounts_fragment);
  }
}
