/*
 * Holds the five views of the resend_invite layout as final fields and offers static factories
 * that either inflate the layout or bind a view already inflated from it. Each factory without a
 * component argument passes DataBindingUtil.getDefaultComponent() on to a deprecated overload that
 * takes the component. That overload hands R.layout.resend_invite to ViewDataBinding, which builds
 * the binding.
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
 * Binding for resend_invite: the sheet that sends a kid's invitation again. It declares no
 * variables.
 */
public abstract class ResendInviteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView exitIcon;

  /**
   * ResendInviteBindingImpl fills this field from slot 3 (family_code_value).
   */
  @NonNull
  public final TextView familyCodeValue;

  @NonNull
  public final TextView inviteContent;

  @NonNull
  public final TextView sendInviteAction;

  @NonNull
  public final TextView updateEmailAction;

  /**
   * The views arrive already found in the inflated tree. ResendInviteBindingImpl passes 0 for
   * _localFieldCount because it observes no fields.
   */
  protected ResendInviteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView exitIcon, TextView familyCodeValue, TextView inviteContent,
      TextView sendInviteAction, TextView updateEmailAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exitIcon = exitIcon;
    this.familyCodeValue = familyCodeValue;
    this.inviteContent = inviteContent;
    this.sendInviteAction = sendInviteAction;
    this.updateEmailAction = updateEmailAction;
  }

  @NonNull
  public static ResendInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater.inflate, root supplies the layout parameters, and attachToRoot true
    // also adds the new tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ResendInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type.
    return ViewDataBinding.<ResendInviteBinding>inflateInternal(inflater, R.layout.resend_invite, root, attachToRoot, component);
  }

  @NonNull
  public static ResendInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the result is detached and has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ResendInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false is the same as inflating without a parent.
    return ViewDataBinding.<ResendInviteBinding>inflateInternal(inflater, R.layout.resend_invite, null, false, component);
  }

  public static ResendInviteBinding bind(@NonNull View view) {
    // Fills in the default component and forwards to the overload below, which supplies the layout
    // id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ResendInviteBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated resend_invite layout.
    return (ResendInviteBinding)bind(component, view, R.layout.resend_invite);
  }
}
