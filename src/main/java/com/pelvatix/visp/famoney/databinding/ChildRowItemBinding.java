/*
 * Holds the views of the child_row_item layout. These include a CardView with an inner
 * ConstraintLayout framed by left and right guidelines, an avatar and a small thumbnail, and name,
 * status and title text. There are also a right arrow, a RelativeLayout tooltip, a tip image, a
 * text view and a view named cardDisabled. Static inflate and bind methods create or attach the
 * binding against R.layout.child_row_item, and the overloads without a component use
 * DataBindingUtil's default component.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

public abstract class ChildRowItemBinding extends ViewDataBinding {
  @NonNull
  public final View cardDisabled;

  @NonNull
  public final CardView childItemLayout;

  @NonNull
  public final ConstraintLayout itemLayout;

  /**
   * Guidelines are invisible anchors in a ConstraintLayout; holding them here allows their
   * positions to be read or changed from code.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView status;

  /**
   * The app's own ProfileAvatarView type, unlike thumbSmall, which is a plain ImageView.
   */
  @NonNull
  public final ProfileAvatarView thumb;

  @NonNull
  public final ImageView thumbSmall;

  @NonNull
  public final ImageView tip;

  @NonNull
  public final TextView toText;

  @NonNull
  public final RelativeLayout tooltip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the fourteen views in alphabetical parameter order. Several share a type, such as the
   * two guidelines, the four TextViews and the three ImageViews, so a subclass that swaps two of
   * the same type would still compile and bind the wrong view.
   */
  protected ChildRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View cardDisabled, CardView childItemLayout, ConstraintLayout itemLayout,
      Guideline leftGuideline, TextView name, ImageView rightArrow, Guideline rightGuideline,
      TextView status, ProfileAvatarView thumb, ImageView thumbSmall, ImageView tip, TextView toText,
      RelativeLayout tooltip, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDisabled = cardDisabled;
    this.childItemLayout = childItemLayout;
    this.itemLayout = itemLayout;
    this.leftGuideline = leftGuideline;
    this.name = name;
    this.rightArrow = rightArrow;
    this.rightGuideline = rightGuideline;
    this.status = status;
    this.thumb = thumb;
    this.thumbSmall = thumbSmall;
    this.tip = tip;
    this.toText = toText;
    this.tooltip = tooltip;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ChildRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
    // layout parameters, which matters for row layouts sized by their list.
    return ViewDataBinding.<ChildRowItemBinding>inflateInternal(inflater, R.layout.child_row_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChildRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no layout parameters come from a container and the caller must
    // attach the returned root.
    return ViewDataBinding.<ChildRowItemBinding>inflateInternal(inflater, R.layout.child_row_item, null, false, component);
  }

  public static ChildRowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChildRowItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from child_row_item, since the lookup is
    // keyed by that layout id.
    return (ChildRowItemBinding)bind(component, view, R.layout.child_row_item);
  }
}
