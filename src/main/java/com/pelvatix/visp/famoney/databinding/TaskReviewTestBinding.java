/*
 * Declares the typed view references for the task review test layout and the static entry points
 * that create or attach them. The constructor sets each public final field once from values a
 * subclass supplies, so its parameter order is the contract any subclass must follow. The inflate
 * overloads build a new view tree from R.layout.task_review_test, with or without a parent. The
 * bind overloads wrap a view tree that already exists. The forms without a component argument fill
 * in DataBindingUtil's default component.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

/**
 * Exposes views only, with no bindable variables, and exposes the toolbar include as its own
 * binding object rather than as a view.
 */
public abstract class TaskReviewTestBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundBlueImage;

  @NonNull
  public final TextView cantEditDisclaimer;

  @NonNull
  public final LinearLayout comment;

  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  /**
   * The included toolbar layout, held as its binding so callers reach the toolbar's views through
   * it.
   */
  @NonNull
  public final SimpleToolbarLayoutBinding editTransferHeader;

  /**
   * Five Guideline fields follow: guideline, guideline3, guideline4, guideline7 and guideline8.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  /**
   * There are four imgTransferredFrom images numbered 2 to 5 and five imgTxTo avatars numbered 1
   * to 5, so no imgTransferredFrom1 field exists.
   */
  @NonNull
  public final ImageView imgTransferredFrom2;

  @NonNull
  public final ImageView imgTransferredFrom3;

  @NonNull
  public final ImageView imgTransferredFrom4;

  @NonNull
  public final ImageView imgTransferredFrom5;

  @NonNull
  public final ProfileAvatarView imgTxTo1;

  @NonNull
  public final ProfileAvatarView imgTxTo2;

  @NonNull
  public final ProfileAvatarView imgTxTo3;

  @NonNull
  public final ProfileAvatarView imgTxTo4;

  @NonNull
  public final ProfileAvatarView imgTxTo5;

  @NonNull
  public final ConstraintLayout recurringCl;

  @NonNull
  public final TextView recurringLabel;

  @NonNull
  public final TextView recurringValue;

  @NonNull
  public final ConstraintLayout scheduledCl;

  @NonNull
  public final TextView scheduledLabel;

  @NonNull
  public final TextView scheduledValue;

  /**
   * This is the androidx.legacy Space widget, not android.widget.Space.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final Button taskReviewConfirmNewTaskBtn;

  @NonNull
  public final TextView taskReviewDescriptionH2;

  @NonNull
  public final TextView taskReviewH3;

  @NonNull
  public final TextView taskReviewTitleH1;

  /**
   * _localFieldCount tells the base class how many observable fields to track. The views follow in
   * alphabetical field order and must arrive already cast, because each one is stored as given.
   */
  protected TaskReviewTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundBlueImage, TextView cantEditDisclaimer, LinearLayout comment,
      View dividerView1, View dividerView2, SimpleToolbarLayoutBinding editTransferHeader,
      Guideline guideline, Guideline guideline3, Guideline guideline4, Guideline guideline7,
      Guideline guideline8, ImageView imgTransferredFrom2, ImageView imgTransferredFrom3,
      ImageView imgTransferredFrom4, ImageView imgTransferredFrom5, ProfileAvatarView imgTxTo1,
      ProfileAvatarView imgTxTo2, ProfileAvatarView imgTxTo3, ProfileAvatarView imgTxTo4,
      ProfileAvatarView imgTxTo5, ConstraintLayout recurringCl, TextView recurringLabel,
      TextView recurringValue, ConstraintLayout scheduledCl, TextView scheduledLabel,
      TextView scheduledValue, Space space, Button taskReviewConfirmNewTaskBtn,
      TextView taskReviewDescriptionH2, TextView taskReviewH3, TextView taskReviewTitleH1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundBlueImage = backgroundBlueImage;
    this.cantEditDisclaimer = cantEditDisclaimer;
    this.comment = comment;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.editTransferHeader = editTransferHeader;
    this.guideline = guideline;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
    this.imgTransferredFrom2 = imgTransferredFrom2;
    this.imgTransferredFrom3 = imgTransferredFrom3;
    this.imgTransferredFrom4 = imgTransferredFrom4;
    this.imgTransferredFrom5 = imgTransferredFrom5;
    this.imgTxTo1 = imgTxTo1;
    this.imgTxTo2 = imgTxTo2;
    this.imgTxTo3 = imgTxTo3;
    this.imgTxTo4 = imgTxTo4;
    this.imgTxTo5 = imgTxTo5;
    this.recurringCl = recurringCl;
    this.recurringLabel = recurringLabel;
    this.recurringValue = recurringValue;
    this.scheduledCl = scheduledCl;
    this.scheduledLabel = scheduledLabel;
    this.scheduledValue = scheduledValue;
    this.space = space;
    this.taskReviewConfirmNewTaskBtn = taskReviewConfirmNewTaskBtn;
    this.taskReviewDescriptionH2 = taskReviewDescriptionH2;
    this.taskReviewH3 = taskReviewH3;
    this.taskReviewTitleH1 = taskReviewTitleH1;
  }

  @NonNull
  public static TaskReviewTestBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component: attachToRoot true adds the new tree to root, while
    // false only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskReviewTestBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the component untyped to inflateInternal, which inflates the layout resource and
    // returns its binding cast to this type.
    return ViewDataBinding.<TaskReviewTestBinding>inflateInternal(inflater, R.layout.task_review_test, root, attachToRoot, component);
  }

  @NonNull
  public static TaskReviewTestBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the layout's root gets no layout parameters taken from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskReviewTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root with attachToRoot false, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<TaskReviewTestBinding>inflateInternal(inflater, R.layout.task_review_test, null, false, component);
  }

  public static TaskReviewTestBinding bind(@NonNull View view) {
    // Wraps an already inflated view, which is expected to be the root of task_review_test.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskReviewTestBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves a binding for this layout id, and the cast narrows it to this type.
    return (TaskReviewTestBinding)bind(component, view, R.layout.task_review_test);
  }
}
