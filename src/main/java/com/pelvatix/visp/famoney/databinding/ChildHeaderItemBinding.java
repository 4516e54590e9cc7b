/*
 * Exposes the views of the child_header_item layout, which holds two parallel sets of views. One
 * set is the visible name, status text, status icon, avatar and avatar background. The other is a
 * matching set with Skeleton suffixes inside a SkeletonLayout, plus the container layouts for each
 * set. Static inflate and bind methods create or attach the binding. The overloads lacking a
 * component argument pass DataBindingUtil's default component, and all of them resolve to
 * R.layout.child_header_item.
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

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

public abstract class ChildHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout accountItemLayout;

  /**
   * Container for the placeholder copies, the counterpart of accountItemLayout.
   */
  @NonNull
  public final ConstraintLayout accountItemLayoutSkl;

  @NonNull
  public final ConstraintLayout childHeaderRoot;

  @NonNull
  public final TextView kidName;

  @NonNull
  public final TextView kidNameSkeleton;

  @NonNull
  public final TextView kidStatus;

  @NonNull
  public final ImageView kidStatusIcon;

  @NonNull
  public final ImageView kidStatusIconSkeleton;

  @NonNull
  public final TextView kidStatusSkeleton;

  /**
   * A SkeletonLayout from the faltenreich skeletonlayout library that wraps the placeholder views.
   */
  @NonNull
  public final SkeletonLayout skeletonLayout;

  /**
   * Avatar of the app's own ProfileAvatarView type; thumbSkeleton is its placeholder twin of the
   * same type.
   */
  @NonNull
  public final ProfileAvatarView thumb;

  @NonNull
  public final ImageView thumbBackground;

  @NonNull
  public final ImageView thumbBackgroundSkeleton;

  @NonNull
  public final ProfileAvatarView thumbSkeleton;

  /**
   * Takes the fourteen views in alphabetical parameter order. Many of them share a type, so a
   * subclass that supplies two of the same type in swapped positions would still compile and bind
   * the wrong view.
   */
  protected ChildHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout accountItemLayout, ConstraintLayout accountItemLayoutSkl,
      ConstraintLayout childHeaderRoot, TextView kidName, TextView kidNameSkeleton,
      TextView kidStatus, ImageView kidStatusIcon, ImageView kidStatusIconSkeleton,
      TextView kidStatusSkeleton, SkeletonLayout skeletonLayout, ProfileAvatarView thumb,
      ImageView thumbBackground, ImageView thumbBackgroundSkeleton,
      ProfileAvatarView thumbSkeleton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemLayout = accountItemLayout;
    this.accountItemLayoutSkl = accountItemLayoutSkl;
    this.childHeaderRoot = childHeaderRoot;
    this.kidName = kidName;
    this.kidNameSkeleton = kidNameSkeleton;
    this.kidStatus = kidStatus;
    this.kidStatusIcon = kidStatusIcon;
    this.kidStatusIconSkeleton = kidStatusIconSkeleton;
    this.kidStatusSkeleton = kidStatusSkeleton;
    this.skeletonLayout = skeletonLayout;
    this.thumb = thumb;
    this.thumbBackground = thumbBackground;
    this.thumbBackgroundSkeleton = thumbBackgroundSkeleton;
    this.thumbSkeleton = thumbSkeleton;
  }

  @NonNull
  public static ChildHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ChildHeaderItemBinding>inflateInternal(inflater, R.layout.child_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChildHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no layout parameters come from a container and the caller must
    // attach the returned root.
    return ViewDataBinding.<ChildHeaderItemBinding>inflateInternal(inflater, R.layout.child_header_item, null, false, component);
  }

  public static ChildHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChildHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from child_header_item, since the lookup is
    // keyed by that layout id.
    return (ChildHeaderItemBinding)bind(component, view, R.layout.child_header_item);
  }
}
