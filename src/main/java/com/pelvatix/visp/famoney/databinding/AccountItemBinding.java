/*
 * Gives callers direct final references to every id'd view in account_item, set once through the
 * protected constructor by the concrete subclass. The static inflate overloads choose the parent
 * and whether to attach. When no component is given they fill in
 * DataBindingUtil.getDefaultComponent(), and they hand R.layout.account_item to
 * ViewDataBinding.inflateInternal. bind instead wraps a view already inflated from that layout.
 * Each returns the subclass that the data binding mapper pairs with that layout, cast to this
 * type.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for account_item: a kid's card or vault row in the kid overview, with its balance,
 * skeleton and info icon. It declares no variables.
 */
public abstract class AccountItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout accountItemContainer;

  @NonNull
  public final CardView accountItemLayout;

  @NonNull
  public final View accountItemLayoutAlpha;

  @NonNull
  public final TextView accountTotal;

  @NonNull
  public final TextView accountType;

  /**
   * A ConstraintLayout Group: changing its visibility applies the change to every view the group
   * references in the layout.
   */
  @NonNull
  public final Group backgroundBar;

  @NonNull
  public final View backgroundBarView;

  @NonNull
  public final View backgroundBarViewTop;

  @NonNull
  public final View bottomSpace;

  @NonNull
  public final TextView fundStatus;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView mainButton;

  @NonNull
  public final Button manageCard;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final View skeletonLayoutAcc;

  @NonNull
  public final ConstraintLayout spendCardData;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final ImageView thumbSmall;

  @NonNull
  public final RelativeLayout ttl;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView ivInfo;

  /**
   * Twenty-one views arrive in this order and are stored unchanged. The subclass must pass them in
   * the same order, since several share a type and a swap would still compile.
   */
  protected AccountItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout accountItemContainer, CardView accountItemLayout, View accountItemLayoutAlpha,
      TextView accountTotal, TextView accountType, Group backgroundBar, View backgroundBarView,
      View backgroundBarViewTop, View bottomSpace, TextView fundStatus, ImageView img,
      ImageView mainButton, Button manageCard, ImageView rightArrow, View skeletonLayoutAcc,
      ConstraintLayout spendCardData, ImageView thumb, ImageView thumbSmall, RelativeLayout ttl,
      TextView label, ImageView ivInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemContainer = accountItemContainer;
    this.accountItemLayout = accountItemLayout;
    this.accountItemLayoutAlpha = accountItemLayoutAlpha;
    this.accountTotal = accountTotal;
    this.accountType = accountType;
    this.backgroundBar = backgroundBar;
    this.backgroundBarView = backgroundBarView;
    this.backgroundBarViewTop = backgroundBarViewTop;
    this.bottomSpace = bottomSpace;
    this.fundStatus = fundStatus;
    this.img = img;
    this.mainButton = mainButton;
    this.manageCard = manageCard;
    this.rightArrow = rightArrow;
    this.skeletonLayoutAcc = skeletonLayoutAcc;
    this.spendCardData = spendCardData;
    this.thumb = thumb;
    this.thumbSmall = thumbSmall;
    this.ttl = ttl;
    this.label = label;
    this.ivInfo = ivInfo;
  }

  @NonNull
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so whatever component was set globally through DataBindingUtil
    // applies to this row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is only used to build the row's layout params; when true,
    // the new row is also added to root.
    return ViewDataBinding.<AccountItemBinding>inflateInternal(inflater, R.layout.account_item, root, attachToRoot, component);
  }

  @NonNull
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned row is unattached until the caller adds it
    // somewhere.
    return ViewDataBinding.<AccountItemBinding>inflateInternal(inflater, R.layout.account_item, null, false, component);
  }

  public static AccountItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated account_item layout.
    return (AccountItemBinding)bind(component, view, R.layout.account_item);
  }
}
