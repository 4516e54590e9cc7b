/*
 * Holds typed references to the nine views of the default error dialog layout, and offers static
 * factories that either inflate that layout or attach to a view that is already inflated. Every
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_default_error_dialog. The concrete subclass supplies the views through the
 * protected constructor. Callers then read the public final fields directly, and no field changes
 * after construction.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class FragmentDefaultErrorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView ErrorTitle;

  @NonNull
  public final ConstraintLayout billingErrorCard;

  @NonNull
  public final TextView errorDesc;

  @NonNull
  public final ImageView exitIcon;

  @NonNull
  public final Button goback;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final LinearLayout outerDialogLayout;

  /**
   * Passes the binding component, the root and the count of observed fields to ViewDataBinding,
   * then stores each view. The views must arrive in exactly this parameter order, because the
   * subclass casts them out of fixed slots of its bindings array.
   */
  protected FragmentDefaultErrorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ErrorTitle, ConstraintLayout billingErrorCard,
      TextView errorDesc, ImageView exitIcon, Button goback, Guideline guidelineLeft,
      Guideline guidelineRight, ImageView imageIcon, LinearLayout outerDialogLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ErrorTitle = ErrorTitle;
    this.billingErrorCard = billingErrorCard;
    this.errorDesc = errorDesc;
    this.exitIcon = exitIcon;
    this.goback = goback;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.imageIcon = imageIcon;
    this.outerDialogLayout = outerDialogLayout;
  }

  /**
   * Uses the default binding component, so the result is the same as calling the four-argument
   * overload with DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  public static FragmentDefaultErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes root and attachToRoot straight to inflateInternal. With attachToRoot true, the inflated
   * root is added to the given parent.
   */
  @NonNull
  @Deprecated
  public static FragmentDefaultErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDefaultErrorDialogBinding>inflateInternal(inflater, R.layout.fragment_default_error_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching. Layout parameters from a container are
   * therefore not applied, and the caller must add the returned root view itself.
   */
  @NonNull
  public static FragmentDefaultErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDefaultErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDefaultErrorDialogBinding>inflateInternal(inflater, R.layout.fragment_default_error_dialog, null, false, component);
  }

  /**
   * Meant for a view inflated from fragment_default_error_dialog, because the two-argument form
   * looks the binding up by that layout id and casts the result.
   */
  public static FragmentDefaultErrorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDefaultErrorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDefaultErrorDialogBinding)bind(component, view, R.layout.fragment_default_error_dialog);
  }
}
