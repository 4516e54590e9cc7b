/*
 * Defines the holder for the link_account_success_fragment screen: a title and a subtitle,
 * transfer and not-now buttons, a close icon, two images, and the nested binding of an included
 * loading panel. Static inflate methods build the screen from
 * R.layout.link_account_success_fragment, and bind wraps a view that already holds that layout.
 * The constructor stores each member once in a final field. Callers reach the panel's own views
 * through loadingPanel.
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

public abstract class LinkAccountSuccessFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgTransferredFrom;

  /**
   * This field holds a binding, not a view, so the panel's views and its pending-binding state are
   * reached through it.
   */
  @NonNull
  public final LoadingScreenRebrandingBinding loadingPanel;

  @NonNull
  public final TextView tvConfirmationSubtitle;

  @NonNull
  public final TextView tvConfirmationTitle;

  /**
   * Parameters follow the alphabetical field order, not the order of the layout; a subclass must
   * pass every argument in this order, because each one is cast to its field's type.
   */
  protected LinkAccountSuccessFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNotNow, Button btnTransfer, ImageView imageView3,
      ImageView imgClose, ImageView imgTransferredFrom, LoadingScreenRebrandingBinding loadingPanel,
      TextView tvConfirmationSubtitle, TextView tvConfirmationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNotNow = btnNotNow;
    this.btnTransfer = btnTransfer;
    this.imageView3 = imageView3;
    this.imgClose = imgClose;
    this.imgTransferredFrom = imgTransferredFrom;
    this.loadingPanel = loadingPanel;
    this.tvConfirmationSubtitle = tvConfirmationSubtitle;
    this.tvConfirmationTitle = tvConfirmationTitle;
  }

  @NonNull
  public static LinkAccountSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkAccountSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the new screen is added to root; when root is null, no parent
    // layout params apply.
    return ViewDataBinding.<LinkAccountSuccessFragmentBinding>inflateInternal(inflater, R.layout.link_account_success_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LinkAccountSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkAccountSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is fixed to null and attach to false, so the returned tree is detached.
    return ViewDataBinding.<LinkAccountSuccessFragmentBinding>inflateInternal(inflater, R.layout.link_account_success_fragment, null, false, component);
  }

  public static LinkAccountSuccessFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LinkAccountSuccessFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from R.layout.link_account_success_fragment, because the
    // result is cast to this binding.
    return (LinkAccountSuccessFragmentBinding)bind(component, view, R.layout.link_account_success_fragment);
  }
}
