/*
 * Holds final references to the button, exit image and two texts of the wallet_info_bs layout,
 * plus its static inflate and bind entry points. Every path passes R.layout.wallet_info_bs to
 * ViewDataBinding.inflateInternal or to the library bind. Overloads without a component argument
 * use DataBindingUtil.getDefaultComponent().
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for wallet_info_bs: the sheet that explains a wallet bill. It declares no variables.
 */
public abstract class WalletInfoBsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAction;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters are in alphabetical field order: btnAction, btnExit, tvDesc, tvTitle.
   * WalletInfoBsBindingImpl passes slots 4, 1, 3, 2 to match, and tvDesc and tvTitle share a type,
   * so a swap compiles.
   */
  protected WalletInfoBsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAction, ImageView btnExit, TextView tvDesc, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.btnExit = btnExit;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  /**
   * When attachToRoot is false, root only lends layout parameters.
   */
  @NonNull
  public static WalletInfoBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletInfoBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WalletInfoBsBinding>inflateInternal(inflater, R.layout.wallet_info_bs, root, attachToRoot, component);
  }

  /**
   * Inflates detached, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static WalletInfoBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletInfoBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WalletInfoBsBinding>inflateInternal(inflater, R.layout.wallet_info_bs, null, false, component);
  }

  /**
   * Attaches to an already inflated view, through the default component.
   */
  public static WalletInfoBsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletInfoBsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated wallet_info_bs layout.
    return (WalletInfoBsBinding)bind(component, view, R.layout.wallet_info_bs);
  }
}
