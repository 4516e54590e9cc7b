/*
 * Holds typed references to the sixteen views of the legal dialog layout, among them a
 * LegalWebView, a ProgressBar and a ConstraintLayout Group named offlineGroup. It also exposes
 * factories that inflate or bind R.layout.fragment_legal_dialog. Construction goes through the
 * protected constructor, which a concrete subclass calls with the located views in a fixed order.
 * Callers then use the public final fields directly.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.LegalWebView;

public abstract class FragmentLegalDialogBinding extends ViewDataBinding {
  @NonNull
  public final View alternateBackground;

  @NonNull
  public final Button btnAgree;

  /**
   * Typed as TextView, unlike btnAgree and btnDisagree, which are Buttons. Code that needs a
   * Button reference for this view will not compile against this field.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final Button btnDisagree;

  @NonNull
  public final ConstraintLayout dialogCardLayout;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView exitIcon;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final LegalWebView legalWebview;

  @NonNull
  public final ProgressBar loadingState;

  @NonNull
  public final Button offlineButton;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view it references.
   */
  @NonNull
  public final Group offlineGroup;

  @NonNull
  public final TextView offlineText;

  @NonNull
  public final LinearLayout outerDialogLayout;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final View seprator;

  /**
   * The base constructor runs before any field is assigned. Each of the sixteen views is then
   * stored in the order given.
   */
  protected FragmentLegalDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View alternateBackground, Button btnAgree, TextView btnCancel, Button btnDisagree,
      ConstraintLayout dialogCardLayout, TextView dialogTitle, ImageView exitIcon,
      Guideline leftGuideline, LegalWebView legalWebview, ProgressBar loadingState,
      Button offlineButton, Group offlineGroup, TextView offlineText, LinearLayout outerDialogLayout,
      Guideline rightGuideline, View seprator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alternateBackground = alternateBackground;
    this.btnAgree = btnAgree;
    this.btnCancel = btnCancel;
    this.btnDisagree = btnDisagree;
    this.dialogCardLayout = dialogCardLayout;
    this.dialogTitle = dialogTitle;
    this.exitIcon = exitIcon;
    this.leftGuideline = leftGuideline;
    this.legalWebview = legalWebview;
    this.loadingState = loadingState;
    this.offlineButton = offlineButton;
    this.offlineGroup = offlineGroup;
    this.offlineText = offlineText;
    this.outerDialogLayout = outerDialogLayout;
    this.rightGuideline = rightGuideline;
    this.seprator = seprator;
  }

  /**
   * Delegates to the four-argument overload with the default binding component.
   */
  @NonNull
  public static FragmentLegalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLegalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Parent and attach flag go straight to inflateInternal. With attachToRoot true, the inflated
    // root is added to the given parent.
    return ViewDataBinding.<FragmentLegalDialogBinding>inflateInternal(inflater, R.layout.fragment_legal_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root view to a
   * container.
   */
  @NonNull
  public static FragmentLegalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLegalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLegalDialogBinding>inflateInternal(inflater, R.layout.fragment_legal_dialog, null, false, component);
  }

  /**
   * For a view inflated from fragment_legal_dialog. It uses the default component and casts the
   * result of ViewDataBinding.bind to this type.
   */
  public static FragmentLegalDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLegalDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLegalDialogBinding)bind(component, view, R.layout.fragment_legal_dialog);
  }
}
