/*
 * Gives typed access to the views of one item of the wallet_overview_sch_transfer_item layout:
 * three text views, an edit icon, a small image, a ProfileAvatarView, a card and two constraint
 * layouts. The type declares no variables, so callers set the views directly after inflating or
 * binding. The inflate and bind overloads all go into the data binding library with this layout's
 * id. They use DataBindingUtil's default component when none is given.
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

public abstract class WalletOverviewSchTransferItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView editSchedule;

  @NonNull
  public final ConstraintLayout pendingBalanceLayout;

  /**
   * This is the root view of the layout; WalletOverviewSchTransferItemBindingImpl fills it from
   * slot 0.
   */
  @NonNull
  public final ConstraintLayout schItemInfo;

  @NonNull
  public final TextView scheduleAmount;

  @NonNull
  public final TextView scheduleInto;

  @NonNull
  public final TextView scheduleTime;

  @NonNull
  public final CardView taskStatsInfo;

  @NonNull
  public final ImageView thumbSmall;

  @NonNull
  public final ProfileAvatarView thumbSmallAvatar;

  /**
   * Stores each view as given. WalletOverviewSchTransferItemBindingImpl passes 0 for
   * _localFieldCount because nothing here is observed.
   */
  protected WalletOverviewSchTransferItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView editSchedule, ConstraintLayout pendingBalanceLayout,
      ConstraintLayout schItemInfo, TextView scheduleAmount, TextView scheduleInto,
      TextView scheduleTime, CardView taskStatsInfo, ImageView thumbSmall,
      ProfileAvatarView thumbSmallAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSchedule = editSchedule;
    this.pendingBalanceLayout = pendingBalanceLayout;
    this.schItemInfo = schItemInfo;
    this.scheduleAmount = scheduleAmount;
    this.scheduleInto = scheduleInto;
    this.scheduleTime = scheduleTime;
    this.taskStatsInfo = taskStatsInfo;
    this.thumbSmall = thumbSmall;
    this.thumbSmallAvatar = thumbSmallAvatar;
  }

  @NonNull
  public static WalletOverviewSchTransferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static WalletOverviewSchTransferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.wallet_overview_sch_transfer_item and returns its binding. The view joins
    // root only when attachToRoot is true; otherwise root only supplies layout params.
    return ViewDataBinding.<WalletOverviewSchTransferItemBinding>inflateInternal(inflater, R.layout.wallet_overview_sch_transfer_item, root, attachToRoot, component);
  }

  @NonNull
  public static WalletOverviewSchTransferItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the form without a parent: it inflates without parent layout params through the
    // overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static WalletOverviewSchTransferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the root view comes back detached, and the caller must add it
    // to a parent.
    return ViewDataBinding.<WalletOverviewSchTransferItemBinding>inflateInternal(inflater, R.layout.wallet_overview_sch_transfer_item, null, false, component);
  }

  public static WalletOverviewSchTransferItemBinding bind(@NonNull View view) {
    // Binds an existing view tree of this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static WalletOverviewSchTransferItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library resolves the binding from the layout id and the view's tags, and the result is
    // cast to this type.
    return (WalletOverviewSchTransferItemBinding)bind(component, view, R.layout.wallet_overview_sch_transfer_item);
  }
}
