/*
 * Holds typed references to the views of the wallet_item layout, so callers reach each view as a
 * field instead of looking it up. Every static inflate and bind overload leads into the data
 * binding library with R.layout.wallet_item, and the forms without a component supply
 * DataBindingUtil's default one. WalletItemBindingImpl fills the fields once in its constructor.
 * The type declares no variables, so callers only read the views and set them directly.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class WalletItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView accountItemLayout;

  @NonNull
  public final TextView accountTotal;

  @NonNull
  public final TextView accountType;

  @NonNull
  public final TextView fundStatus;

  @NonNull
  public final Button manageWallet;

  @NonNull
  public final ConstraintLayout pendingBalanceLayout;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final View skeletonLayout;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final ImageView thumbSmall;

  @NonNull
  public final Group verifyingAccount;

  @NonNull
  public final ImageView verifyingAccountIcon;

  @NonNull
  public final TextView verifyingAccountText;

  /**
   * Each view argument is stored unchanged in its final field. _localFieldCount tells the base
   * class how many observable local fields to track, and WalletItemBindingImpl passes zero.
   */
  protected WalletItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView accountItemLayout, TextView accountTotal, TextView accountType, TextView fundStatus,
      Button manageWallet, ConstraintLayout pendingBalanceLayout, ImageView rightArrow,
      View skeletonLayout, ImageView thumb, ImageView thumbSmall, Group verifyingAccount,
      ImageView verifyingAccountIcon, TextView verifyingAccountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemLayout = accountItemLayout;
    this.accountTotal = accountTotal;
    this.accountType = accountType;
    this.fundStatus = fundStatus;
    this.manageWallet = manageWallet;
    this.pendingBalanceLayout = pendingBalanceLayout;
    this.rightArrow = rightArrow;
    this.skeletonLayout = skeletonLayout;
    this.thumb = thumb;
    this.thumbSmall = thumbSmall;
    this.verifyingAccount = verifyingAccount;
    this.verifyingAccountIcon = verifyingAccountIcon;
    this.verifyingAccountText = verifyingAccountText;
  }

  @NonNull
  public static WalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, so callers without a custom component go through the
    // same path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static WalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.wallet_item and returns the binding tied to the new view
    // tree. The new tree is added to root only when attachToRoot is true; otherwise root only
    // supplies layout params.
    return ViewDataBinding.<WalletItemBinding>inflateInternal(inflater, R.layout.wallet_item, root, attachToRoot, component);
  }

  @NonNull
  public static WalletItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the form without a parent: the view is inflated with no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static WalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root view is not attached anywhere and the
    // caller must add it.
    return ViewDataBinding.<WalletItemBinding>inflateInternal(inflater, R.layout.wallet_item, null, false, component);
  }

  public static WalletItemBinding bind(@NonNull View view) {
    // Binds a view tree that was already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static WalletItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The library resolves the binding from the layout id and the view's tags. The cast holds
    // because R.layout.wallet_item maps to this type.
    return (WalletItemBinding)bind(component, view, R.layout.wallet_item);
  }
}
