/*
 * Holds the six views of the schedule_transfer_item layout as final fields and offers static
 * factories that inflate that layout or bind a view already inflated from it. Factories without a
 * component argument pass DataBindingUtil.getDefaultComponent() to a deprecated overload. That
 * overload gives R.layout.schedule_transfer_item to ViewDataBinding, which creates the binding.
 * ScheduleTransferItemBindingImpl supplies the views and passes the root itself in as
 * taskStatsInfo.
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

/**
 * Binding for schedule_transfer_item: one scheduled transfer card in the kid overview. It declares
 * no variables.
 */
public abstract class ScheduleTransferItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView editSchedule;

  /**
   * ScheduleTransferItemBindingImpl fills this from slot 1 (pending_balance_layout).
   */
  @NonNull
  public final ConstraintLayout pendingBalanceLayout;

  @NonNull
  public final TextView scheduleAmount;

  @NonNull
  public final TextView scheduleInto;

  @NonNull
  public final TextView scheduleTime;

  /**
   * This is the layout's root CardView, filled from slot 0, so the root has no separate field.
   */
  @NonNull
  public final CardView taskStatsInfo;

  /**
   * The parameters are in field-name order. The subclass's casts read the slots in this order: 5,
   * 1, 3, 4, 2, 0.
   */
  protected ScheduleTransferItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView editSchedule, ConstraintLayout pendingBalanceLayout, TextView scheduleAmount,
      TextView scheduleInto, TextView scheduleTime, CardView taskStatsInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSchedule = editSchedule;
    this.pendingBalanceLayout = pendingBalanceLayout;
    this.scheduleAmount = scheduleAmount;
    this.scheduleInto = scheduleInto;
    this.scheduleTime = scheduleTime;
    this.taskStatsInfo = taskStatsInfo;
  }

  @NonNull
  public static ScheduleTransferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater.inflate, root gives the layout parameters, and attachToRoot true also
    // adds the tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduleTransferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding made for it, cast to this type.
    return ViewDataBinding.<ScheduleTransferItemBinding>inflateInternal(inflater, R.layout.schedule_transfer_item, root, attachToRoot, component);
  }

  @NonNull
  public static ScheduleTransferItemBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the inflated card has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduleTransferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the card is inflated without a parent.
    return ViewDataBinding.<ScheduleTransferItemBinding>inflateInternal(inflater, R.layout.schedule_transfer_item, null, false, component);
  }

  public static ScheduleTransferItemBinding bind(@NonNull View view) {
    // Fills in the default component and forwards to the overload that supplies the layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScheduleTransferItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated schedule_transfer_item layout.
    return (ScheduleTransferItemBinding)bind(component, view, R.layout.schedule_transfer_item);
  }
}
