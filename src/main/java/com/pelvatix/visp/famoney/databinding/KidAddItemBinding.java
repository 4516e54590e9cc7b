/*
 * Holds typed references to the views of the add-kid item: a title plus a tooltip container with
 * an icon and its own title. It creates them by inflating R.layout.kid_add_item or by binding a
 * tree already inflated from it. The fields are final and set once by a subclass constructor.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class KidAddItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView kidAddItemTitle;

  @NonNull
  public final ImageView tip;

  @NonNull
  public final RelativeLayout tooltip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes four views in field order; the root RelativeLayout is not among them, so callers reach
   * it through getRoot.
   */
  protected KidAddItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView kidAddItemTitle, ImageView tip, RelativeLayout tooltip, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.kidAddItemTitle = kidAddItemTitle;
    this.tip = tip;
    this.tooltip = tooltip;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static KidAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component and keeps the caller's parent and attachment choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KidAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<KidAddItemBinding>inflateInternal(inflater, R.layout.kid_add_item, root, attachToRoot, component);
  }

  @NonNull
  public static KidAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so placing the view is left to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KidAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<KidAddItemBinding>inflateInternal(inflater, R.layout.kid_add_item, null, false, component);
  }

  public static KidAddItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KidAddItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from kid_add_item; the result of the base lookup is cast to this type.
    return (KidAddItemBinding)bind(component, view, R.layout.kid_add_item);
  }
}
