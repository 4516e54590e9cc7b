/*
 * Declares typed, non-null handles to the views of the confirm_transfer_sheet layout, plus static
 * entry points that create or look up the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id. Every bind overload ends in the parent's
 * bind with the same id. Both kinds of overload return this abstract type, and the subclass's
 * constructor fills the fields. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() into the deprecated overloads that take one.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for confirm_transfer_sheet: the sheet that confirms a transfer or a schedule before it is
 * sent. It declares no variables.
 */
public abstract class ConfirmTransferSheetBinding extends ViewDataBinding {
  /**
   * Each view field is final and is assigned exactly once, in the constructor below, from the view
   * that mapBindings found for its id.
   */
  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final LinearLayout fromAccElements;

  @NonNull
  public final TextView fromAccValue;

  @NonNull
  public final LinearLayout schTransferElements;

  @NonNull
  public final TextView scheduleStartDate;

  @NonNull
  public final TextView scheduleTimings;

  @NonNull
  public final TextView sendOnValue;

  @NonNull
  public final TextView toAccValue;

  @NonNull
  public final ImageView walletIcon;

  /**
   * _localFieldCount is the number of observable fields this binding watches. The subclass passes
   * 0, since the layout declares no variables.
   */
  protected ConfirmTransferSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnContinue, ImageView btnExit, ImageView cardIcon, LinearLayout fromAccElements,
      TextView fromAccValue, LinearLayout schTransferElements, TextView scheduleStartDate,
      TextView scheduleTimings, TextView sendOnValue, TextView toAccValue, ImageView walletIcon) {
    // The parent must be initialised before the view fields are assigned, as Java requires super
    // to come first.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.btnExit = btnExit;
    this.cardIcon = cardIcon;
    this.fromAccElements = fromAccElements;
    this.fromAccValue = fromAccValue;
    this.schTransferElements = schTransferElements;
    this.scheduleStartDate = scheduleStartDate;
    this.scheduleTimings = scheduleTimings;
    this.sendOnValue = sendOnValue;
    this.toAccValue = toAccValue;
    this.walletIcon = walletIcon;
  }

  @NonNull
  public static ConfirmTransferSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component so that callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmTransferSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only to build the layout params of the inflated root
    // and is not given the new view as a child.
    return ViewDataBinding.<ConfirmTransferSheetBinding>inflateInternal(inflater, R.layout.confirm_transfer_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static ConfirmTransferSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form inflates without a ViewGroup, so the root's layout params are not
    // resolved against any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmTransferSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ConfirmTransferSheetBinding>inflateInternal(inflater, R.layout.confirm_transfer_sheet, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one, again with the default
   * component.
   */
  public static ConfirmTransferSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConfirmTransferSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated confirm_transfer_sheet layout.
    return (ConfirmTransferSheetBinding)bind(component, view, R.layout.confirm_transfer_sheet);
  }
}
