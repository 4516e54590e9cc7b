/*
 * Gives typed access to nine views of the parent_header_item layout: a constraint layout, four
 * text views, a progress bar, a SkeletonLayout, a RoundedImageView and a warning icon. The class
 * declares no bindable values, so callers change text, progress or visibility on these fields
 * directly. Static inflate creates the tree from the layout id and bind wraps an existing one.
 * Each overload without a component argument delegates with DataBindingUtil's default component,
 * and the deprecated overloads do the work through ViewDataBinding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.RoundedImageView;

public abstract class ParentHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout accountItemLayout;

  @NonNull
  public final TextView itemDes;

  @NonNull
  public final TextView itemTit;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView percentage;

  @NonNull
  public final ProgressBar progressBarBottom;

  @NonNull
  public final SkeletonLayout skeletonLayout;

  @NonNull
  public final RoundedImageView thumb;

  @NonNull
  public final ImageView warningIcon;

  /**
   * The subclass fills these from its mapped array by index, so any change to this parameter list
   * must be matched in its casts.
   */
  protected ParentHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout accountItemLayout, TextView itemDes, TextView itemTit, TextView itemTitle,
      TextView percentage, ProgressBar progressBarBottom, SkeletonLayout skeletonLayout,
      RoundedImageView thumb, ImageView warningIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemLayout = accountItemLayout;
    this.itemDes = itemDes;
    this.itemTit = itemTit;
    this.itemTitle = itemTitle;
    this.percentage = percentage;
    this.progressBarBottom = progressBarBottom;
    this.skeletonLayout = skeletonLayout;
    this.thumb = thumb;
    this.warningIcon = warningIcon;
  }

  @NonNull
  public static ParentHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ParentHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<ParentHeaderItemBinding>inflateInternal(inflater, R.layout.parent_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static ParentHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ParentHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root view is inflated with no parent-derived layout parameters and
    // must be attached by the caller.
    return ViewDataBinding.<ParentHeaderItemBinding>inflateInternal(inflater, R.layout.parent_header_item, null, false, component);
  }

  public static ParentHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ParentHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a parent_header_item tree; the result is cast to this
    // type.
    return (ParentHeaderItemBinding)bind(component, view, R.layout.parent_header_item);
  }
}
