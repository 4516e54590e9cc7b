/*
 * Declares the typed view references for the task stats item layout and the static methods that
 * create or attach them. The constructor stores each supplied view once in a public final field,
 * so a subclass must pass the views in this exact parameter order. inflate builds a fresh tree
 * from R.layout.task_stats_item, either under a given parent or detached, and bind wraps a tree
 * that is already inflated. The short overloads supply DataBindingUtil's default component, and no
 * variables or includes are declared.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.pelvatix.visp.famoney.R;

/**
 * Exposes views only, including three CardViews, three plain Views whose names begin with alpha,
 * and the skeleton views skTop, skMiddle and skBottom.
 */
public abstract class TaskStatsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView allowanceEmptyIcon;

  @NonNull
  public final View alphaEmptyList;

  @NonNull
  public final View alphaTasksList;

  @NonNull
  public final TextView amountEarnedTitle;

  @NonNull
  public final TextView amountEarnedValue;

  @NonNull
  public final TextView assignedTask;

  @NonNull
  public final TextView assignedTaskCount;

  @NonNull
  public final ConstraintLayout cardRoot;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyItemAction;

  /**
   * The field is spelled emptyItemTit1e, with a digit one, and callers must use that spelling.
   */
  @NonNull
  public final TextView emptyItemTit1e;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ConstraintLayout pendingBalanceLayout;

  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView skBottom;

  @NonNull
  public final TextView skMiddle;

  @NonNull
  public final TextView skTop;

  /**
   * A SkeletonLayout from the faltenreich skeletonlayout library, held separately from the
   * RelativeLayout in skeletonLayoutContainer.
   */
  @NonNull
  public final SkeletonLayout skeletonLayoutAcc;

  @NonNull
  public final RelativeLayout skeletonLayoutContainer;

  @NonNull
  public final CardView taskEarningInfoLayout;

  @NonNull
  public final CardView taskListEmptyView;

  @NonNull
  public final CardView taskStatsInfo;

  @NonNull
  public final View taskStatsInfoAlpha;

  @NonNull
  public final ImageView viewBtnParent;

  /**
   * _localFieldCount goes to the base class, and the views arrive in alphabetical field order.
   * Each view is stored exactly as given, so a subclass that swaps two arguments of the same type
   * gives a field the wrong view without any error.
   */
  protected TaskStatsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView allowanceEmptyIcon, View alphaEmptyList, View alphaTasksList,
      TextView amountEarnedTitle, TextView amountEarnedValue, TextView assignedTask,
      TextView assignedTaskCount, ConstraintLayout cardRoot, ImageView emptyIcon,
      TextView emptyItemAction, TextView emptyItemTit1e, TextView itemTitle,
      ConstraintLayout pendingBalanceLayout, ConstraintLayout relativeLayout2, ImageView rightArrow,
      TextView skBottom, TextView skMiddle, TextView skTop, SkeletonLayout skeletonLayoutAcc,
      RelativeLayout skeletonLayoutContainer, CardView taskEarningInfoLayout,
      CardView taskListEmptyView, CardView taskStatsInfo, View taskStatsInfoAlpha,
      ImageView viewBtnParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allowanceEmptyIcon = allowanceEmptyIcon;
    this.alphaEmptyList = alphaEmptyList;
    this.alphaTasksList = alphaTasksList;
    this.amountEarnedTitle = amountEarnedTitle;
    this.amountEarnedValue = amountEarnedValue;
    this.assignedTask = assignedTask;
    this.assignedTaskCount = assignedTaskCount;
    this.cardRoot = cardRoot;
    this.emptyIcon = emptyIcon;
    this.emptyItemAction = emptyItemAction;
    this.emptyItemTit1e = emptyItemTit1e;
    this.itemTitle = itemTitle;
    this.pendingBalanceLayout = pendingBalanceLayout;
    this.relativeLayout2 = relativeLayout2;
    this.rightArrow = rightArrow;
    this.skBottom = skBottom;
    this.skMiddle = skMiddle;
    this.skTop = skTop;
    this.skeletonLayoutAcc = skeletonLayoutAcc;
    this.skeletonLayoutContainer = skeletonLayoutContainer;
    this.taskEarningInfoLayout = taskEarningInfoLayout;
    this.taskListEmptyView = taskListEmptyView;
    this.taskStatsInfo = taskStatsInfo;
    this.taskStatsInfoAlpha = taskStatsInfoAlpha;
    this.viewBtnParent = viewBtnParent;
  }

  @NonNull
  public static TaskStatsItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component: attachToRoot true adds the item to root, while false
    // only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskStatsItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed untyped to inflateInternal, which inflates the item layout and
    // returns its binding.
    return ViewDataBinding.<TaskStatsItemBinding>inflateInternal(inflater, R.layout.task_stats_item, root, attachToRoot, component);
  }

  @NonNull
  public static TaskStatsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the item's root gets no layout parameters taken from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskStatsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root with attachToRoot false, so the caller must attach the returned root view
    // itself.
    return ViewDataBinding.<TaskStatsItemBinding>inflateInternal(inflater, R.layout.task_stats_item, null, false, component);
  }

  public static TaskStatsItemBinding bind(@NonNull View view) {
    // Wraps an existing view, expected to be the root of task_stats_item, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskStatsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves a binding for this layout id, and the cast narrows it to
    // TaskStatsItemBinding.
    return (TaskStatsItemBinding)bind(component, view, R.layout.task_stats_item);
  }
}
