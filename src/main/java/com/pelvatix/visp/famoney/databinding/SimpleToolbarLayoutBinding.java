/*
 * Gives typed access to the toolbar views of simple_toolbar_layout: the Toolbar root, its
 * ConstraintLayout, left and right action images, an avatar view, a rounded image and the title
 * text. The layout can be inflated on its own through the static inflate overloads, or included in
 * a larger screen, where StatsFragmentBinding holds it as the nested field includeToolLayout.
 * Every inflate and bind overload passes simple_toolbar_layout's id to the data-binding library
 * and uses DataBindingUtil's default component when none is given.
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

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;
import com.pelvatix.visp.famoney.widget.RoundedImageView;

public abstract class SimpleToolbarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ProfileAvatarView toolbarAvatarView;

  @NonNull
  public final ConstraintLayout toolbarConstraintLayout;

  @NonNull
  public final ImageView toolbarLeftActionItem;

  @NonNull
  public final ImageView toolbarRightActionItem;

  /**
   * Written with its full name because the type is not imported; it is the appcompat Toolbar, not
   * the framework widget of the same name.
   */
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbarRoot;

  @NonNull
  public final RoundedImageView toolbarRoundedImage;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Parameters follow the alphabetical order of the field names. They must line up with the casts
   * the subclass makes from the mapped view array, or views land in the wrong fields.
   */
  protected SimpleToolbarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProfileAvatarView toolbarAvatarView, ConstraintLayout toolbarConstraintLayout,
      ImageView toolbarLeftActionItem, ImageView toolbarRightActionItem,
      androidx.appcompat.widget.Toolbar toolbarRoot, RoundedImageView toolbarRoundedImage,
      TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarAvatarView = toolbarAvatarView;
    this.toolbarConstraintLayout = toolbarConstraintLayout;
    this.toolbarLeftActionItem = toolbarLeftActionItem;
    this.toolbarRightActionItem = toolbarRightActionItem;
    this.toolbarRoot = toolbarRoot;
    this.toolbarRoundedImage = toolbarRoundedImage;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static SimpleToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; with attachToRoot true the toolbar is added to root at
    // once, otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SimpleToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SimpleToolbarLayoutBinding>inflateInternal(inflater, R.layout.simple_toolbar_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SimpleToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attachment mean the returned toolbar has no parent layout parameters
    // until the caller adds it somewhere.
    return ViewDataBinding.<SimpleToolbarLayoutBinding>inflateInternal(inflater, R.layout.simple_toolbar_layout, null, false, component);
  }

  public static SimpleToolbarLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleToolbarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Only a root inflated from simple_toolbar_layout fits this cast, since the lookup uses that
    // layout id.
    return (SimpleToolbarLayoutBinding)bind(component, view, R.layout.simple_toolbar_layout);
  }
}
