/*
 * Abstract binding for the wallet_transactions layout: it holds the date, description, status and
 * scheduled views, the nested icon binding, and three bindable inputs (a feed plus two flags).
 * Callers obtain an instance through the static inflate or bind methods, which all end in the
 * shared data-binding inflate or bind helpers with R.layout.wallet_transactions. Getters read the
 * protected fields directly. The setters are abstract, so a subclass stores each value and marks
 * it for the next rebind.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;

public abstract class WalletTransactionsBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final MessageIconLayoutBinding iconLayout;

  @NonNull
  public final Button scheduled;

  @NonNull
  public final TextView status;

  @Bindable
  protected ActivityFeed mFeed;

  @Bindable
  protected boolean mIsDeletedOrFailed;

  @Bindable
  protected boolean mIsAccountEvent;

  /**
   * _localFieldCount tells the superclass how many observable local fields this binding tracks.
   */
  protected WalletTransactionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, TextView description, MessageIconLayoutBinding iconLayout, Button scheduled,
      TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.description = description;
    this.iconLayout = iconLayout;
    this.scheduled = scheduled;
    this.status = status;
  }

  public abstract void setFeed(@Nullable ActivityFeed Feed);

  @Nullable
  public ActivityFeed getFeed() {
    return mFeed;
  }

  public abstract void setIsDeletedOrFailed(boolean IsDeletedOrFailed);

  public boolean getIsDeletedOrFailed() {
    return mIsDeletedOrFailed;
  }

  public abstract void setIsAccountEvent(boolean IsAccountEvent);

  public boolean getIsAccountEvent() {
    return mIsAccountEvent;
  }

  @NonNull
  public static WalletTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component; the deprecated overload below takes an
    // explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<WalletTransactionsBinding>inflateInternal(inflater, R.layout.wallet_transactions, root, attachToRoot, component);
  }

  @NonNull
  public static WalletTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view gets no layout parameters from a
    // container.
    return ViewDataBinding.<WalletTransactionsBinding>inflateInternal(inflater, R.layout.wallet_transactions, null, false, component);
  }

  @NonNull
  public static WalletTransactionsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from wallet_transactions instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletTransactionsBinding bind(@NonNull View view, @Nullable Object component) {
    return (WalletTransactionsBinding)bind(component, view, R.layout.wallet_transactions);
  }
}
