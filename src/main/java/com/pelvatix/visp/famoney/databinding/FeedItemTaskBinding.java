/*
 * Declares the binding for the feed_item_task layout: public final references to its FeedItemView,
 * jobDetail button, message, newAlertIndicator, subMessage, taskImg, timestamp and topLayout. It
 * also holds the bindable feed and static factories that inflate or bind that layout. The
 * constructor fixes the view fields once. setFeed is abstract, leaving a subclass to store the
 * feed and update the views. Overloads without a component pass DataBindingUtil's default
 * component to the deprecated overloads.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.widget.FeedItemView;

public abstract class FeedItemTaskBinding extends ViewDataBinding {
  // variables
  @Bindable
  protected ActivityFeed mFeed;
  public final FeedItemView feedItemView;

  public final Button jobDetail;

  public final TextView message;

  public final ImageView newAlertIndicator;

  public final TextView subMessage;

  public final ImageView taskImg;

  public final TextView timestamp;

  public final RelativeLayout topLayout;

  /**
   * _localFieldCount counts the observable fields a subclass watches; the eight views arrive
   * already looked up and cast.
   */
  protected FeedItemTaskBinding(Object _bindingComponent, View _root, int _localFieldCount, FeedItemView feedItemView,
      Button jobDetail, TextView message, ImageView newAlertIndicator, TextView subMessage, ImageView taskImg,
      TextView timestamp, RelativeLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedItemView = feedItemView;
    this.jobDetail = jobDetail;
    this.message = message;
    this.newAlertIndicator = newAlertIndicator;
    this.subMessage = subMessage;
    this.taskImg = taskImg;
    this.timestamp = timestamp;
    this.topLayout = topLayout;
  }

  public abstract void setFeed(@Nullable ActivityFeed Feed);
  /**
   * Returns the feed last stored by a subclass's setFeed; it is null until one is set.
   */
  public ActivityFeed getFeed() {
    return mFeed;
  }
  @NonNull
  public static FeedItemTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only while feed_item_task maps to this binding class; attachToRoot true adds
    // the new view to root.
    return (FeedItemTaskBinding)ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_task, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FeedItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Inflates with no parent and no attach, so the view stands alone.
    return (FeedItemTaskBinding)ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_task, null, false, bindingComponent);
  }
  @NonNull
  public static FeedItemTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemTaskBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of an inflated feed_item_task layout.
    return (FeedItemTaskBinding)bind(bindingComponent, view, R.layout.feed_item_task);
  }

}
