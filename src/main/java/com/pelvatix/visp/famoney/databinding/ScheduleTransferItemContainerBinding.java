/*
 * Holds the nine views of the schedule_transfer_item_container layout as final fields and offers
 * static factories that inflate that layout or bind a view inflated from it. These views cover the
 * title, a SkeletonLayout and its RelativeLayout container, the RecyclerView of schedules, an
 * empty-state card with its icon, texts and action, and a plain View. Factories without a
 * component pass DataBindingUtil.getDefaultComponent() to a deprecated overload, which passes
 * R.layout.schedule_transfer_item_container to ViewDataBinding.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.pelvatix.visp.famoney.R;

/**
 * Binding for schedule_transfer_item_container: the kid overview row that lists the scheduled
 * transfers, with its empty and loading states. It declares no variables.
 */
public abstract class ScheduleTransferItemContainerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView allowanceEmptyIcon;

  @NonNull
  public final TextView emptyItemAction;

  /**
   * The name matches the id empty_item_tit1e exactly, including the digit 1.
   */
  @NonNull
  public final TextView emptyItemTit1e;

  /**
   * This is typed as a plain View, so only View methods can be used without a cast.
   */
  @NonNull
  public final View frameDisabledView;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final CardView scheduleListEmptyView;

  @NonNull
  public final RecyclerView scheduleListView;

  /**
   * This is a SkeletonLayout from the com.faltenreich skeletonlayout library, not an Android
   * framework view.
   */
  @NonNull
  public final SkeletonLayout skeletonLayoutAcc;

  @NonNull
  public final RelativeLayout skeletonLayoutContainer;

  /**
   * The nine view parameters are in field-name order. The subclass reads them from slots 6, 8, 7,
   * 9, 1, 5, 4, 3 and 2.
   */
  protected ScheduleTransferItemContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView allowanceEmptyIcon, TextView emptyItemAction,
      TextView emptyItemTit1e, View frameDisabledView, TextView itemTitle,
      CardView scheduleListEmptyView, RecyclerView scheduleListView,
      SkeletonLayout skeletonLayoutAcc, RelativeLayout skeletonLayoutContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allowanceEmptyIcon = allowanceEmptyIcon;
    this.emptyItemAction = emptyItemAction;
    this.emptyItemTit1e = emptyItemTit1e;
    this.frameDisabledView = frameDisabledView;
    this.itemTitle = itemTitle;
    this.scheduleListEmptyView = scheduleListEmptyView;
    this.scheduleListView = scheduleListView;
    this.skeletonLayoutAcc = skeletonLayoutAcc;
    this.skeletonLayoutContainer = skeletonLayoutContainer;
  }

  @NonNull
  public static ScheduleTransferItemContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater.inflate, root provides the layout parameters, and attachToRoot true
    // also adds the tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduleTransferItemContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type.
    return ViewDataBinding.<ScheduleTransferItemContainerBinding>inflateInternal(inflater, R.layout.schedule_transfer_item_container, root, attachToRoot, component);
  }

  @NonNull
  public static ScheduleTransferItemContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned tree is detached and has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduleTransferItemContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the layout is inflated without a parent.
    return ViewDataBinding.<ScheduleTransferItemContainerBinding>inflateInternal(inflater, R.layout.schedule_transfer_item_container, null, false, component);
  }

  public static ScheduleTransferItemContainerBinding bind(@NonNull View view) {
    // Fills in the default component and forwards to the overload that carries the layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScheduleTransferItemContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated schedule_transfer_item_container layout.
    return (ScheduleTransferItemContainerBinding)bind(component, view, R.layout.schedule_transfer_item_container);
  }
}
