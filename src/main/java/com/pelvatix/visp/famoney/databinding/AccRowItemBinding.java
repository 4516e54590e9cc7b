/*
 * Holds typed references to the views of an inflated acc_row_item, so callers skip findViewById.
 * Being abstract, it is created through a subclass that hands each view to the constructor. The
 * static inflate methods create the layout and its binding in one step, while bind attaches to a
 * view that is already inflated. The entry points that take no component use the default one.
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

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

/**
 * Binding for acc_row_item: a kid's card or vault row in the account picker: avatar, badge, name,
 * balance status, a skeleton while loading. It declares no variables.
 */
public abstract class AccRowItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout accountItemContainer;

  @NonNull
  public final View cardDisabled;

  @NonNull
  public final View clickableArea;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final LinearLayout llRowHeader;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final SkeletonLayout skeletonLayout;

  @NonNull
  public final TextView status;

  @NonNull
  public final ProfileAvatarView thumb;

  @NonNull
  public final ImageView thumbSmall;

  protected AccRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout accountItemContainer, View cardDisabled, View clickableArea, ImageView ivInfo,
      LinearLayout llRowHeader, TextView name, ImageView rightArrow, SkeletonLayout skeletonLayout,
      TextView status, ProfileAvatarView thumb, ImageView thumbSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemContainer = accountItemContainer;
    this.cardDisabled = cardDisabled;
    this.clickableArea = clickableArea;
    this.ivInfo = ivInfo;
    this.llRowHeader = llRowHeader;
    this.name = name;
    this.rightArrow = rightArrow;
    this.skeletonLayout = skeletonLayout;
    this.status = status;
    this.thumb = thumb;
    this.thumbSmall = thumbSmall;
  }

  @NonNull
  public static AccRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever DataBindingUtil.setDefaultComponent last stored, or null
    // if nothing was stored.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated row is added to root. With false, it comes back
    // unattached, though root still supplies its layout params.
    return ViewDataBinding.<AccRowItemBinding>inflateInternal(inflater, R.layout.acc_row_item, root, attachToRoot, component);
  }

  @NonNull
  public static AccRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, as the overload below does.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout params written on the XML root are ignored, and the row takes a
    // parent's default params only once it is added to one.
    return ViewDataBinding.<AccRowItemBinding>inflateInternal(inflater, R.layout.acc_row_item, null, false, component);
  }

  public static AccRowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccRowItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated acc_row_item layout.
    return (AccRowItemBinding)bind(component, view, R.layout.acc_row_item);
  }
}
