/*
 * Binds the link_bank_bottom_dialog layout to a typed object that exposes its eight views as final
 * fields, so callers reach them without lookups. The static inflate overloads create the view tree
 * and the binding together through ViewDataBinding.inflateInternal. The bind overloads wrap a view
 * tree that is already inflated. Each overload without a component argument passes
 * DataBindingUtil's default component on to its deprecated counterpart, and a concrete subclass
 * finds the views and hands them to the protected constructor.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class LinkBankBottomDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLinkBank;

  @NonNull
  public final ImageView lbBankImage;

  @NonNull
  public final ImageView lbExitButton;

  @NonNull
  public final TextView lbHeaderText;

  @NonNull
  public final TextView lbNotNow;

  @NonNull
  public final TextView lbSubHeaderText;

  @NonNull
  public final ImageView plusImage;

  @NonNull
  public final TextView tvDesc;

  /**
   * Called by a subclass once it has located each view. The references are final, so a binding
   * stays tied to the one view tree it was built with, and _localFieldCount tells the base class
   * how many observable fields the subclass listens to.
   */
  protected LinkBankBottomDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLinkBank, ImageView lbBankImage, ImageView lbExitButton, TextView lbHeaderText,
      TextView lbNotNow, TextView lbSubHeaderText, ImageView plusImage, TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLinkBank = btnLinkBank;
    this.lbBankImage = lbBankImage;
    this.lbExitButton = lbExitButton;
    this.lbHeaderText = lbHeaderText;
    this.lbNotNow = lbNotNow;
    this.lbSubHeaderText = lbSubHeaderText;
    this.plusImage = plusImage;
    this.tvDesc = tvDesc;
  }

  @NonNull
  public static LinkBankBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkBankBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new views are added to root. With false, root only supplies
    // layout parameters, or none at all when root is null.
    return ViewDataBinding.<LinkBankBottomDialogBinding>inflateInternal(inflater, R.layout.link_bank_bottom_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LinkBankBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkBankBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LinkBankBottomDialogBinding>inflateInternal(inflater, R.layout.link_bank_bottom_dialog, null, false, component);
  }

  public static LinkBankBottomDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated link_bank_bottom_dialog tree, because the base bind
   * looks up the binding by this layout id before the cast.
   */
  @Deprecated
  public static LinkBankBottomDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (LinkBankBottomDialogBinding)bind(component, view, R.layout.link_bank_bottom_dialog);
  }
}
