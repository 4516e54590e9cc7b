/*
 * Holds final references to the five views of the verify_bank_dialog_fragment layout, plus the
 * static inflate and bind entry points for it. Inflate overloads reach
 * ViewDataBinding.inflateInternal and bind overloads reach the library bind, both with
 * R.layout.verify_bank_dialog_fragment. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), and those taking one are deprecated.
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

/**
 * Binding for verify_bank_dialog_fragment: the dialog that asks the parent to verify the linked
 * bank. It declares no variables.
 */
public abstract class VerifyBankDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLinkBank;

  @NonNull
  public final ImageView lbExitButton;

  @NonNull
  public final TextView lbHeaderText;

  @NonNull
  public final TextView lbSubHeaderText;

  @NonNull
  public final ImageView plusImage;

  /**
   * Parameters are in alphabetical field order, and VerifyBankDialogFragmentBindingImpl fills them
   * in that order. For example, btnLinkBank comes first but is read from slot 5. Both TextViews
   * share a type, so passing them in swapped positions compiles unnoticed.
   */
  protected VerifyBankDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnLinkBank, ImageView lbExitButton, TextView lbHeaderText,
      TextView lbSubHeaderText, ImageView plusImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLinkBank = btnLinkBank;
    this.lbExitButton = lbExitButton;
    this.lbHeaderText = lbHeaderText;
    this.lbSubHeaderText = lbSubHeaderText;
    this.plusImage = plusImage;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters. With true, the dialog's tree is
   * added to root.
   */
  @NonNull
  public static VerifyBankDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VerifyBankDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is typed Object here and is forwarded unchanged to inflateInternal.
    return ViewDataBinding.<VerifyBankDialogFragmentBinding>inflateInternal(inflater, R.layout.verify_bank_dialog_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static VerifyBankDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VerifyBankDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent, so the root gets no layout parameters from a container, and the caller must
    // attach getRoot() itself.
    return ViewDataBinding.<VerifyBankDialogFragmentBinding>inflateInternal(inflater, R.layout.verify_bank_dialog_fragment, null, false, component);
  }

  /**
   * Attaches to a view inflated elsewhere, through the default component.
   */
  public static VerifyBankDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VerifyBankDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated verify_bank_dialog_fragment layout.
    return (VerifyBankDialogFragmentBinding)bind(component, view, R.layout.verify_bank_dialog_fragment);
  }
}
