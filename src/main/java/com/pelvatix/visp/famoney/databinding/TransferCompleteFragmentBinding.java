/*
 * Declares typed public references to the views of the transfer_complete_fragment layout, plus the
 * static entry points that create or attach a binding for it. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.transfer_complete_fragment, and each bind overload
 * ends in the library bind with the same layout id. The class is abstract, so both paths return a
 * subclass whose constructor fills these fields. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(), and those taking one are deprecated. The fields are final
 * and set once, so a binding never switches to a different view.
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
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

/**
 * Binding for transfer_complete_fragment: the screen shown once a transfer is sent or scheduled. It
 * declares no variables.
 */
public abstract class TransferCompleteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDoneTransfer;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView frequencySubText;

  @NonNull
  public final TextView frequencyText;

  @NonNull
  public final ImageView imgCompleteTxTo;

  @NonNull
  public final ProfileAvatarView imgCompleteTxToChild;

  @NonNull
  public final ImageView imgTransferType;

  @NonNull
  public final ImageView imgTransferredFrom;

  @NonNull
  public final LinearLayout kidTransferCompleteTip;

  @NonNull
  public final TextView scheduleTxMsg;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final ProfileAvatarView thumb;

  @NonNull
  public final TextView tvConfirmationSubtitle;

  @NonNull
  public final TextView tvConfirmationTitle;

  @NonNull
  public final View whiteCircleSent;

  /**
   * Parameters run in alphabetical order of the field names, and
   * TransferCompleteFragmentBindingImpl passes views in exactly this order. Many parameters share
   * a type, so passing two of them in swapped positions still compiles and binds the wrong view.
   * _localFieldCount is handed straight to ViewDataBinding.
   */
  protected TransferCompleteFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDoneTransfer, View divider, TextView frequencySubText,
      TextView frequencyText, ImageView imgCompleteTxTo, ProfileAvatarView imgCompleteTxToChild,
      ImageView imgTransferType, ImageView imgTransferredFrom, LinearLayout kidTransferCompleteTip,
      TextView scheduleTxMsg, TextView textTip, ProfileAvatarView thumb,
      TextView tvConfirmationSubtitle, TextView tvConfirmationTitle, View whiteCircleSent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDoneTransfer = btnDoneTransfer;
    this.divider = divider;
    this.frequencySubText = frequencySubText;
    this.frequencyText = frequencyText;
    this.imgCompleteTxTo = imgCompleteTxTo;
    this.imgCompleteTxToChild = imgCompleteTxToChild;
    this.imgTransferType = imgTransferType;
    this.imgTransferredFrom = imgTransferredFrom;
    this.kidTransferCompleteTip = kidTransferCompleteTip;
    this.scheduleTxMsg = scheduleTxMsg;
    this.textTip = textTip;
    this.thumb = thumb;
    this.tvConfirmationSubtitle = tvConfirmationSubtitle;
    this.tvConfirmationTitle = tvConfirmationTitle;
    this.whiteCircleSent = whiteCircleSent;
  }

  /**
   * When attachToRoot is true the inflated tree is added to root. When it is false, root only
   * supplies layout parameters and the returned binding's root stays detached.
   */
  @NonNull
  public static TransferCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same inflation as the three-argument overload, but with a caller-given component instead of
   * the default one.
   */
  @NonNull
  @Deprecated
  public static TransferCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TransferCompleteFragmentBinding>inflateInternal(inflater, R.layout.transfer_complete_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static TransferCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TransferCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TransferCompleteFragmentBinding>inflateInternal(inflater, R.layout.transfer_complete_fragment, null, false, component);
  }

  /**
   * For a view that was inflated elsewhere, this returns its binding through the default
   * component.
   */
  public static TransferCompleteFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TransferCompleteFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated transfer_complete_fragment layout.
    return (TransferCompleteFragmentBinding)bind(component, view, R.layout.transfer_complete_fragment);
  }
}
