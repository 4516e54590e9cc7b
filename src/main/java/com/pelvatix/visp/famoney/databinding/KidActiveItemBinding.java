/*
 * Holds typed references to the views of one active kid item inside a card: name, total balance,
 * card and vault balances with their titles, avatar images and an arrow. The final fields are
 * filled once by the constructor, which a concrete subclass calls after locating the views. The
 * inflate overloads create the views from R.layout.kid_active_item, and the bind overloads wrap a
 * tree already inflated from that layout. All of them resolve through base-class calls keyed by
 * that layout id.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

public abstract class KidActiveItemBinding extends ViewDataBinding {
  /**
   * The card at the root of the item.
   */
  @NonNull
  public final CardView accountItemLayout;

  @NonNull
  public final TextView cardBalance;

  @NonNull
  public final ImageView cardBalanceIcon;

  @NonNull
  public final TextView cardBalanceTitle;

  @NonNull
  public final ConstraintLayout kidActiveAccountLayout;

  @NonNull
  public final TextView kidName;

  @NonNull
  public final TextView kidTotalBalance;

  @NonNull
  public final ImageView rightArrow;

  /**
   * Declared as a plain View, so skeleton-specific calls need a cast.
   */
  @NonNull
  public final View skeletonLayout;

  @NonNull
  public final ProfileAvatarView thumb;

  @NonNull
  public final ImageView thumbSmall;

  @NonNull
  public final TextView vaultBalance;

  @NonNull
  public final TextView vaultBalanceTitle;

  /**
   * Takes thirteen views in field order; the local field count goes to the base class unchanged.
   */
  protected KidActiveItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView accountItemLayout, TextView cardBalance, ImageView cardBalanceIcon,
      TextView cardBalanceTitle, ConstraintLayout kidActiveAccountLayout, TextView kidName,
      TextView kidTotalBalance, ImageView rightArrow, View skeletonLayout,
      ProfileAvatarView thumb, ImageView thumbSmall, TextView vaultBalance,
      TextView vaultBalanceTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemLayout = accountItemLayout;
    this.cardBalance = cardBalance;
    this.cardBalanceIcon = cardBalanceIcon;
    this.cardBalanceTitle = cardBalanceTitle;
    this.kidActiveAccountLayout = kidActiveAccountLayout;
    this.kidName = kidName;
    this.kidTotalBalance = kidTotalBalance;
    this.rightArrow = rightArrow;
    this.skeletonLayout = skeletonLayout;
    this.thumb = thumb;
    this.thumbSmall = thumbSmall;
    this.vaultBalance = vaultBalance;
    this.vaultBalanceTitle = vaultBalanceTitle;
  }

  @NonNull
  public static KidActiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component and keeps the caller's parent and attachment choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KidActiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<KidActiveItemBinding>inflateInternal(inflater, R.layout.kid_active_item, root, attachToRoot, component);
  }

  @NonNull
  public static KidActiveItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the item to a container
    // later.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KidActiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<KidActiveItemBinding>inflateInternal(inflater, R.layout.kid_active_item, null, false, component);
  }

  public static KidActiveItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KidActiveItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from kid_active_item; the base lookup returns its binding, cast to this
    // type.
    return (KidActiveItemBinding)bind(component, view, R.layout.kid_active_item);
  }
}
