/*
 * Typed handle to the views of the bottom_sheet_reactivate_plan layout: a LinearLayout root
 * holding a ConstraintLayout card with two guidelines, an exit image, an image, a title, text and
 * a button. The constructor fills each final field once from arguments supplied by the concrete
 * subclass. The static overloads without a component use DataBindingUtil's default component and
 * delegate to deprecated overloads. Those pass R.layout.bottom_sheet_reactivate_plan to
 * ViewDataBinding to inflate or attach the layout.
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

public abstract class BottomSheetReactivatePlanBinding extends ViewDataBinding {
  /**
   * Every view field is final and non-null, set once in the constructor to a view within the
   * inflated root.
   */
  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final Button btnReactivate;

  @NonNull
  public final ConstraintLayout dialogCardLayout;

  @NonNull
  public final TextView dialogTitle;

  /**
   * The guidelines are referenced here too, so their positions can be read or changed from code.
   */
  @NonNull
  public final Guideline leftGuideline;

  /**
   * Holds the root view: the concrete subclass passes bindings[0], the LinearLayout, for this
   * parameter.
   */
  @NonNull
  public final LinearLayout outerDialogLayout;

  @NonNull
  public final ImageView reactivateImage;

  @NonNull
  public final TextView reactivateText;

  @NonNull
  public final Guideline rightGuideline;

  /**
   * Arguments are positional, and pairs share a type (two ImageViews, two TextViews, two
   * Guidelines), so swapping neighbours compiles but binds the wrong views.
   */
  protected BottomSheetReactivatePlanBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnExit, Button btnReactivate,
      ConstraintLayout dialogCardLayout, TextView dialogTitle, Guideline leftGuideline,
      LinearLayout outerDialogLayout, ImageView reactivateImage, TextView reactivateText,
      Guideline rightGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExit = btnExit;
    this.btnReactivate = btnReactivate;
    this.dialogCardLayout = dialogCardLayout;
    this.dialogTitle = dialogTitle;
    this.leftGuideline = leftGuideline;
    this.outerDialogLayout = outerDialogLayout;
    this.reactivateImage = reactivateImage;
    this.reactivateText = reactivateText;
    this.rightGuideline = rightGuideline;
  }

  @NonNull
  public static BottomSheetReactivatePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component lets callers skip the component argument; the four-argument overload
    // performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static BottomSheetReactivatePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the sheet is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<BottomSheetReactivatePlanBinding>inflateInternal(inflater, R.layout.bottom_sheet_reactivate_plan, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetReactivatePlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static BottomSheetReactivatePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view with no parent layout parameters applied.
    return ViewDataBinding.<BottomSheetReactivatePlanBinding>inflateInternal(inflater, R.layout.bottom_sheet_reactivate_plan, null, false, component);
  }

  @NonNull
  public static BottomSheetReactivatePlanBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static BottomSheetReactivatePlanBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a bottom_sheet_reactivate_plan layout, since the layout
    // id passed here selects the binding type.
    return (BottomSheetReactivatePlanBinding)bind(component, view, R.layout.bottom_sheet_reactivate_plan);
  }
}
