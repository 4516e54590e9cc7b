/*
 * Defines the typed view holder for the kyc_error_fragment screen: a title, a top text, a
 * resend-email button, an exit icon, two header images, left and right guidelines, and a loading
 * overlay built from a group, a background view and a progress bar. Static inflate methods build
 * the screen from R.layout.kyc_error_fragment, and bind wraps a view that already holds that
 * layout. The constructor stores each view in a final field. Callers then reach the views
 * directly, for example to show or hide the loading group while a resend request is in flight.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * The root of this layout is exposed as coordinatorLayout, so callers who need the root can use
 * this field directly.
 */
public abstract class KycErrorFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout coordinatorLayout;

  @NonNull
  public final Guideline end;

  @NonNull
  public final ImageView exitButton;

  @NonNull
  public final ImageView imgObInfoCenterHeaderImage;

  @NonNull
  public final ImageView imgObInfoCenterHeaderImageCard;

  @NonNull
  public final TextView kycTitle;

  /**
   * A ConstraintLayout Group applies visibility to every view it references, so changing this one
   * field toggles the whole loading overlay.
   */
  @NonNull
  public final Group loading;

  @NonNull
  public final View loadingBg;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button resendKycEmail;

  @NonNull
  public final Guideline start;

  @NonNull
  public final TextView textTop;

  /**
   * The parameter order follows the field list; the subclass that calls this constructor must keep
   * that order, because each argument is cast to its field's type.
   */
  protected KycErrorFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout coordinatorLayout, Guideline end, ImageView exitButton,
      ImageView imgObInfoCenterHeaderImage, ImageView imgObInfoCenterHeaderImageCard,
      TextView kycTitle, Group loading, View loadingBg, ProgressBar progress, Button resendKycEmail,
      Guideline start, TextView textTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.end = end;
    this.exitButton = exitButton;
    this.imgObInfoCenterHeaderImage = imgObInfoCenterHeaderImage;
    this.imgObInfoCenterHeaderImageCard = imgObInfoCenterHeaderImageCard;
    this.kycTitle = kycTitle;
    this.loading = loading;
    this.loadingBg = loadingBg;
    this.progress = progress;
    this.resendKycEmail = resendKycEmail;
    this.start = start;
    this.textTop = textTop;
  }

  @NonNull
  public static KycErrorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so this form and the four-argument form inflate the
    // same layout the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KycErrorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given but attachToRoot is false, root only supplies layout params and the new
    // screen is not added to it.
    return ViewDataBinding.<KycErrorFragmentBinding>inflateInternal(inflater, R.layout.kyc_error_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static KycErrorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, which suits a fragment that returns the root view from its own
    // creation callback.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KycErrorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is fixed to null and attach to false, so the result is always a detached view
    // tree.
    return ViewDataBinding.<KycErrorFragmentBinding>inflateInternal(inflater, R.layout.kyc_error_fragment, null, false, component);
  }

  public static KycErrorFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KycErrorFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from R.layout.kyc_error_fragment, because the result is
    // cast to this binding type.
    return (KycErrorFragmentBinding)bind(component, view, R.layout.kyc_error_fragment);
  }
}
