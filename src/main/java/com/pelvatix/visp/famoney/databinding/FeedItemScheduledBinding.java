/*
 * Declares the binding for the feed_item_scheduled layout: public final references to its
 * FeedItemView, message, newAlertIndicator, scheduled button and timestamp, plus the bindable feed
 * and static factories that inflate or bind that layout. The constructor sets the view fields
 * once. setFeed is abstract, so storing mFeed and updating the views is left to a subclass. The
 * overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads that take one explicitly.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.widget.FeedItemView;

public abstract class FeedItemScheduledBinding extends ViewDataBinding {
  // variables
  @Bindable
  protected ActivityFeed mFeed;
  public final FeedItemView feedItemView;

  public final TextView message;

  public final ImageView newAlertIndicator;

  public final Button scheduled;

  public final TextView timestamp;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; each view argument
   * arrives already looked up and cast.
   */
  protected FeedItemScheduledBinding(Object _bindingComponent, View _root, int _localFieldCount, FeedItemView feedItemView,
      TextView message, ImageView newAlertIndicator, Button scheduled, TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedItemView = feedItemView;
    this.message = message;
    this.newAlertIndicator = newAlertIndicator;
    this.scheduled = scheduled;
    this.timestamp = timestamp;
  }

  public abstract void setFeed(@Nullable ActivityFeed Feed);
  /**
   * Returns the feed last stored by the subclass's setFeed; it is null until one is set.
   */
  public ActivityFeed getFeed() {
    return mFeed;
  }
  @NonNull
  public static FeedItemScheduledBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemScheduledBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only while feed_item_scheduled maps to this binding class; with attachToRoot
    // true the new view is added to root.
    return (FeedItemScheduledBinding)ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_scheduled, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FeedItemScheduledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemScheduledBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Passes a null parent with attach false, so the view is inflated on its own.
    return (FeedItemScheduledBinding)ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_scheduled, null, false, bindingComponent);
  }
  @NonNull
  public static FeedItemScheduledBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemScheduledBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of an inflated feed_item_scheduled layout.
    return (FeedItemScheduledBinding)bind(bindingComponent, view, R.layout.feed_item_scheduled);
  }

}
