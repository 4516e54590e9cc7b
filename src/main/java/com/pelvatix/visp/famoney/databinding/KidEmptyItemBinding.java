/*
 * Holds typed references to the views of the empty kid item: a card with a container, a title, a
 * description, an action button and a thumbnail. It creates them by inflating
 * R.layout.kid_empty_item or by binding a tree already inflated from it. The constructor sets each
 * final field once, for a subclass that has already located the views. The static overloads differ
 * only in whether a parent, an attachment flag or a component is supplied.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class KidEmptyItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView accountItemLayout;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button kidAddItemAction;

  @NonNull
  public final TextView kidAddItemDesc;

  @NonNull
  public final TextView kidAddItemTitle;

  @NonNull
  public final ImageView thumb;

  /**
   * Takes six views in field order; the local field count goes to the base class unchanged.
   */
  protected KidEmptyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView accountItemLayout, ConstraintLayout container, Button kidAddItemAction,
      TextView kidAddItemDesc, TextView kidAddItemTitle, ImageView thumb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemLayout = accountItemLayout;
    this.container = container;
    this.kidAddItemAction = kidAddItemAction;
    this.kidAddItemDesc = kidAddItemDesc;
    this.kidAddItemTitle = kidAddItemTitle;
    this.thumb = thumb;
  }

  @NonNull
  public static KidEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so attachment follows the caller's attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KidEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<KidEmptyItemBinding>inflateInternal(inflater, R.layout.kid_empty_item, root, attachToRoot, component);
  }

  @NonNull
  public static KidEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container and the
    // view is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KidEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<KidEmptyItemBinding>inflateInternal(inflater, R.layout.kid_empty_item, null, false, component);
  }

  public static KidEmptyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KidEmptyItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from kid_empty_item; the base lookup's result is cast to this type.
    return (KidEmptyItemBinding)bind(component, view, R.layout.kid_empty_item);
  }
}
