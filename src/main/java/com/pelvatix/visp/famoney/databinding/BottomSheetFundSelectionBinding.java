/*
 * Typed handle to the views of the bottom_sheet_fund_selection layout, so callers reach them
 * through final fields instead of looking them up by id. The constructor fills every field once
 * from arguments supplied by the concrete subclass. The static inflate and bind overloads without
 * a component resolve DataBindingUtil's default component and delegate to the deprecated
 * overloads. Those pass R.layout.bottom_sheet_fund_selection to ViewDataBinding, which creates the
 * subclass and returns it under this type.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class BottomSheetFundSelectionBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked non-null; it is assigned once in the constructor and
   * points at a view inside the inflated root.
   */
  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final TextView cardBalanceText;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final ImageView checkIconCard;

  @NonNull
  public final ImageView checkIconVault;

  /**
   * The click areas and separators are typed as plain View, so only View methods such as
   * setOnClickListener are available without a cast.
   */
  @NonNull
  public final View clickAreaCard;

  @NonNull
  public final View clickAreaVault;

  @NonNull
  public final TextView confirmTransferTitle;

  /**
   * Holds the same view as getRoot(): the concrete subclass passes the root slot, bindings[0], for
   * this parameter.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final View fromAccRowSeparator;

  @NonNull
  public final TextView fromAccValue;

  @NonNull
  public final View toAccRowSeparator;

  @NonNull
  public final TextView toAccValue;

  @NonNull
  public final TextView vaultBalanceText;

  @NonNull
  public final ImageView vaultIcon;

  /**
   * The view arguments are positional and several share a type (five TextViews, five ImageViews,
   * four Views), so passing them in the wrong order still compiles but binds the wrong views.
   * _localFieldCount goes to ViewDataBinding for observable-field tracking.
   */
  protected BottomSheetFundSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnExit, TextView cardBalanceText, ImageView cardIcon,
      ImageView checkIconCard, ImageView checkIconVault, View clickAreaCard, View clickAreaVault,
      TextView confirmTransferTitle, ConstraintLayout containerLayout, View fromAccRowSeparator,
      TextView fromAccValue, View toAccRowSeparator, TextView toAccValue, TextView vaultBalanceText,
      ImageView vaultIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExit = btnExit;
    this.cardBalanceText = cardBalanceText;
    this.cardIcon = cardIcon;
    this.checkIconCard = checkIconCard;
    this.checkIconVault = checkIconVault;
    this.clickAreaCard = clickAreaCard;
    this.clickAreaVault = clickAreaVault;
    this.confirmTransferTitle = confirmTransferTitle;
    this.containerLayout = containerLayout;
    this.fromAccRowSeparator = fromAccRowSeparator;
    this.fromAccValue = fromAccValue;
    this.toAccRowSeparator = toAccRowSeparator;
    this.toAccValue = toAccValue;
    this.vaultBalanceText = vaultBalanceText;
    this.vaultIcon = vaultIcon;
  }

  @NonNull
  public static BottomSheetFundSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolving the default component here lets callers skip the component argument; the
    // four-argument overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static BottomSheetFundSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated sheet is added to root; root may be null, in which
    // case nothing is attached.
    return ViewDataBinding.<BottomSheetFundSelectionBinding>inflateInternal(inflater, R.layout.bottom_sheet_fund_selection, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetFundSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static BottomSheetFundSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false produce a detached view with no parent layout parameters, left for
    // the caller to place.
    return ViewDataBinding.<BottomSheetFundSelectionBinding>inflateInternal(inflater, R.layout.bottom_sheet_fund_selection, null, false, component);
  }

  @NonNull
  public static BottomSheetFundSelectionBinding bind(@NonNull View view) {
    // Looks up or creates the binding for an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static BottomSheetFundSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a bottom_sheet_fund_selection layout, since the layout
    // id passed here selects the binding type.
    return (BottomSheetFundSelectionBinding)bind(component, view, R.layout.bottom_sheet_fund_selection);
  }
}
