/*
 * Exposes typed, non-null references to eight views of the my_code_layout layout: header and label
 * texts, an exit icon, an image, and linear and constraint layouts. No bindable variables are
 * declared, so the class only hands views to callers. inflate creates the views from the layout id
 * and bind wraps an existing view tree. Every overload without a component argument routes through
 * DataBindingUtil's default component.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class MyCodeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView codeExitIcon;

  @NonNull
  public final TextView codeHeader;

  @NonNull
  public final ImageView imgObCode;

  @NonNull
  public final ConstraintLayout layoutActivateChildMyCode;

  @NonNull
  public final LinearLayout obChildCode;

  @NonNull
  public final LinearLayout outerDialogLayout;

  @NonNull
  public final TextView textEmailHeader;

  @NonNull
  public final TextView textInvitedHeader;

  /**
   * The parameter order must match the casts in the subclass constructor, which picks each view
   * out of the mapped array by index.
   */
  protected MyCodeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView codeExitIcon, TextView codeHeader, ImageView imgObCode,
      ConstraintLayout layoutActivateChildMyCode, LinearLayout obChildCode,
      LinearLayout outerDialogLayout, TextView textEmailHeader, TextView textInvitedHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeExitIcon = codeExitIcon;
    this.codeHeader = codeHeader;
    this.imgObCode = imgObCode;
    this.layoutActivateChildMyCode = layoutActivateChildMyCode;
    this.obChildCode = obChildCode;
    this.outerDialogLayout = outerDialogLayout;
    this.textEmailHeader = textEmailHeader;
    this.textInvitedHeader = textInvitedHeader;
  }

  @NonNull
  public static MyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation ends here. root supplies layout parameters, and becomes the parent only when
    // attachToRoot is true.
    return ViewDataBinding.<MyCodeLayoutBinding>inflateInternal(inflater, R.layout.my_code_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned tree has no parent and no
    // parent-derived layout parameters.
    return ViewDataBinding.<MyCodeLayoutBinding>inflateInternal(inflater, R.layout.my_code_layout, null, false, component);
  }

  public static MyCodeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyCodeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a my_code_layout tree; the result from
    // ViewDataBinding is cast to this type.
    return (MyCodeLayoutBinding)bind(component, view, R.layout.my_code_layout);
  }
}
