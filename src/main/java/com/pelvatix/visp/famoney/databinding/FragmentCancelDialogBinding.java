/*
 * Gives typed access to the fifteen views of the fragment_cancel_dialog layout: the cancel button,
 * a checkbox, the text views, a progress bar, the images, a ConstraintLayout Group and two
 * guidelines. The layout declares no variables, so the class only holds view references, and
 * callers set content and visibility through these fields. Instances come from the inflate
 * overloads, which inflate R.layout.fragment_cancel_dialog, or from bind on an already inflated
 * view. Overloads without a component forward DataBindingUtil's default component to the
 * deprecated overloads that take one.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public abstract class FragmentCancelDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;
  @NonNull
  public final CheckBox cancelCheckbox;
  @NonNull
  public final ConstraintLayout dialogCardLayout;
  @NonNull
  public final TextView dialogDescription;
  @NonNull
  public final TextView dialogPlanInfo;
  @NonNull
  public final TextView dialogTitle;
  @NonNull
  public final ImageView exitIcon;
  @NonNull
  public final TextView finishFlowLabel;
  /**
   * A ConstraintLayout Group, which applies its visibility to every view it references in the
   * layout, so one call can show or hide several views.
   */
  @NonNull
  public final Group group;
  @NonNull
  public final Guideline leftGuideline;
  @NonNull
  public final TextView loadingText;
  /**
   * The layout's root view; the implementing class fills it from binding slot 0.
   */
  @NonNull
  public final ConstraintLayout outerDialogLayout;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final Guideline rightGuideline;
  @NonNull
  public final ImageView successImage;

  /**
   * The subclass resolves every view first, and each one is stored once in a final field;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FragmentCancelDialogBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final Button btnCancel, final CheckBox cancelCheckbox,
      final ConstraintLayout dialogCardLayout, final TextView dialogDescription,
      final TextView dialogPlanInfo, final TextView dialogTitle, final ImageView exitIcon,
      final TextView finishFlowLabel, final Group group, final Guideline leftGuideline,
      final TextView loadingText, final ConstraintLayout outerDialogLayout,
      final ProgressBar progressBar, final Guideline rightGuideline,
      final ImageView successImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.cancelCheckbox = cancelCheckbox;
    this.dialogCardLayout = dialogCardLayout;
    this.dialogDescription = dialogDescription;
    this.dialogPlanInfo = dialogPlanInfo;
    this.dialogTitle = dialogTitle;
    this.exitIcon = exitIcon;
    this.finishFlowLabel = finishFlowLabel;
    this.group = group;
    this.leftGuideline = leftGuideline;
    this.loadingText = loadingText;
    this.outerDialogLayout = outerDialogLayout;
    this.progressBar = progressBar;
    this.rightGuideline = rightGuideline;
    this.successImage = successImage;
  }

  @NonNull
  public static FragmentCancelDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Forwards to the component overload with the default component; root and attachToRoot pass
    // through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCancelDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // Attaches the inflated dialog to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentCancelDialogBinding>inflateInternal(inflater, R.layout.fragment_cancel_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCancelDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    // Forwards with the default component and no parent, so the result is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCancelDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Passes a null parent and false, so the dialog's root is not added to any parent.
    return ViewDataBinding.<FragmentCancelDialogBinding>inflateInternal(inflater, R.layout.fragment_cancel_dialog, null, false, component);
  }

  @NonNull
  public static FragmentCancelDialogBinding bind(@NonNull final View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCancelDialogBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The view must be the root of a fragment_cancel_dialog layout, because the result is cast to
    // this type.
    return (FragmentCancelDialogBinding)bind(component, view, R.layout.fragment_cancel_dialog);
  }
}
