/*
 * Exposes the six views of one check_list_item row: the row container, the step icon and title,
 * the arrow, and the top and bottom views. It also builds bindings from that layout. After inflate
 * or bind, callers reach each view through the final fields. The overloads without a component add
 * DataBindingUtil's default one and defer to the deprecated overloads, which pass the layout id to
 * ViewDataBinding.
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

/**
 * Binding for check_list_item: one step of the setup checklist with its connectors. It declares no
 * variables.
 */
public abstract class CheckListItemBinding extends ViewDataBinding {
  /**
   * Bound from the arrow_img id; the subclass takes it from mapped slot 4.
   */
  @NonNull
  public final ImageView arrowImg;

  /**
   * The root of the row, so it is the same view that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout checkListItem;

  @NonNull
  public final ImageView stepImg;

  @NonNull
  public final TextView stepTitle;

  /**
   * Typed as a plain View, so only View methods such as setVisibility are available without a
   * cast.
   */
  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewTop;

  /**
   * The parameter order must match the order of casts in the subclass constructor. Swapping two
   * arguments of the same type, such as viewBottom and viewTop, would still compile but would bind
   * the wrong views.
   */
  protected CheckListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowImg, ConstraintLayout checkListItem, ImageView stepImg, TextView stepTitle,
      View viewBottom, View viewTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowImg = arrowImg;
    this.checkListItem = checkListItem;
    this.stepImg = stepImg;
    this.stepTitle = stepTitle;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  @NonNull
  public static CheckListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CheckListItemBinding>inflateInternal(inflater, R.layout.check_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static CheckListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CheckListItemBinding>inflateInternal(inflater, R.layout.check_list_item, null, false, component);
  }

  public static CheckListItemBinding bind(@NonNull View view) {
    // Attaches to a row that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CheckListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated check_list_item layout.
    return (CheckListItemBinding)bind(component, view, R.layout.check_list_item);
  }
}
