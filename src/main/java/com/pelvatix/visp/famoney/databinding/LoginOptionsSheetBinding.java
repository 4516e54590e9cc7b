/*
 * Exposes the views of the login_options_sheet layout: three text options and a ConstraintLayout
 * Group. This abstract class holds only the view references and the static inflate and bind entry
 * points. LoginOptionsSheetBindingImpl, which extends it, finds the views and runs the binding
 * cycle. Each overload lacking a component argument forwards DataBindingUtil.getDefaultComponent()
 * to its deprecated counterpart.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class LoginOptionsSheetBinding extends ViewDataBinding {
  /**
   * A Group applies visibility and elevation to all the views it references at once, so changing
   * this one field shows or hides several views together.
   */
  @NonNull
  public final Group blockedCatGroup;

  @NonNull
  public final TextView loginWithFingerprint;

  @NonNull
  public final TextView loginWithOtherAccount;

  @NonNull
  public final TextView optionCancel;

  protected LoginOptionsSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group blockedCatGroup, TextView loginWithFingerprint, TextView loginWithOtherAccount,
      TextView optionCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blockedCatGroup = blockedCatGroup;
    this.loginWithFingerprint = loginWithFingerprint;
    this.loginWithOtherAccount = loginWithOtherAccount;
    this.optionCancel = optionCancel;
  }

  @NonNull
  public static LoginOptionsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginOptionsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. attachToRoot true adds the inflated views to root, while false leaves
    // attaching to the caller.
    return ViewDataBinding.<LoginOptionsSheetBinding>inflateInternal(inflater, R.layout.login_options_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static LoginOptionsSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginOptionsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginOptionsSheetBinding>inflateInternal(inflater, R.layout.login_options_sheet, null, false, component);
  }

  public static LoginOptionsSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated login_options_sheet tree, because the base bind
   * resolves its binding by this layout id before the cast.
   */
  @Deprecated
  public static LoginOptionsSheetBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoginOptionsSheetBinding)bind(component, view, R.layout.login_options_sheet);
  }
}
