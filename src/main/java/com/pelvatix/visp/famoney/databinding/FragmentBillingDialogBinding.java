/*
 * Gives typed access to the thirteen views of the fragment_billing_dialog layout: the purchase
 * button, the text views, the loading indicators, the images and two guidelines. The layout
 * declares no variables, so the class only holds view references, and callers fill in the content
 * through these fields. Instances come from the inflate overloads, which inflate
 * R.layout.fragment_billing_dialog, or from bind on an already inflated view. Overloads without a
 * component forward DataBindingUtil's default component to the deprecated overloads that take one.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class FragmentBillingDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPurchase;
  @NonNull
  public final TextView dialogBillInfo;
  @NonNull
  public final TextView dialogBillingRate;
  @NonNull
  public final ConstraintLayout dialogCardLayout;
  @NonNull
  public final TextView dialogDescription;
  @NonNull
  public final ProgressBar dialogLoading;
  @NonNull
  public final TextView dialogTitle;
  @NonNull
  public final ImageView exitIcon;
  @NonNull
  public final Guideline leftGuideline;
  /**
   * The layout's root view; the implementing class fills it from binding slot 0.
   */
  @NonNull
  public final LinearLayout outerDialogLayout;
  @NonNull
  public final LinearLayout progressBarLayout;
  @NonNull
  public final Guideline rightGuideline;
  @NonNull
  public final ImageView successImage;

  /**
   * The subclass resolves every view first, and each one is stored once in a final field;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FragmentBillingDialogBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final Button btnPurchase, final TextView dialogBillInfo,
      final TextView dialogBillingRate, final ConstraintLayout dialogCardLayout,
      final TextView dialogDescription, final ProgressBar dialogLoading,
      final TextView dialogTitle, final ImageView exitIcon, final Guideline leftGuideline,
      final LinearLayout outerDialogLayout, final LinearLayout progressBarLayout,
      final Guideline rightGuideline, final ImageView successImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPurchase = btnPurchase;
    this.dialogBillInfo = dialogBillInfo;
    this.dialogBillingRate = dialogBillingRate;
    this.dialogCardLayout = dialogCardLayout;
    this.dialogDescription = dialogDescription;
    this.dialogLoading = dialogLoading;
    this.dialogTitle = dialogTitle;
    this.exitIcon = exitIcon;
    this.leftGuideline = leftGuideline;
    this.outerDialogLayout = outerDialogLayout;
    this.progressBarLayout = progressBarLayout;
    this.rightGuideline = rightGuideline;
    this.successImage = successImage;
  }

  @NonNull
  public static FragmentBillingDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Forwards to the component overload with the default component; root and attachToRoot pass
    // through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBillingDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // Attaches the inflated dialog to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentBillingDialogBinding>inflateInternal(inflater, R.layout.fragment_billing_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBillingDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    // Forwards with the default component and no parent, so the result is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBillingDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Passes a null parent and false, so the dialog's root is not added to any parent and the
    // caller places it.
    return ViewDataBinding.<FragmentBillingDialogBinding>inflateInternal(inflater, R.layout.fragment_billing_dialog, null, false, component);
  }

  @NonNull
  public static FragmentBillingDialogBinding bind(@NonNull final View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBillingDialogBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The view must be the root of a fragment_billing_dialog layout, because the result is cast to
    // this type.
    return (FragmentBillingDialogBinding)bind(component, view, R.layout.fragment_billing_dialog);
  }
}
