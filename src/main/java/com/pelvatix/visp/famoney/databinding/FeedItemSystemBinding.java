/*
 * Declares the binding for the feed_item_system layout: public final references to its
 * FeedItemView, insight button, llIndicator container, message, newAlertIndicator, subMessage and
 * timestamp. It also holds the bindable feed and static factories that inflate or bind that
 * layout. The constructor fixes the view fields. setFeed is abstract, so a subclass stores the
 * feed and updates the views. Overloads without a component use DataBindingUtil's default
 * component and forward to the deprecated ones.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.widget.FeedItemView;

public abstract class FeedItemSystemBinding extends ViewDataBinding {
  // variables
  @Bindable
  protected ActivityFeed mFeed;
  public final FeedItemView feedItemView;

  public final Button insight;

  public final LinearLayout llIndicator;

  public final TextView message;

  public final ImageView newAlertIndicator;

  public final TextView subMessage;

  public final TextView timestamp;

  /**
   * _localFieldCount counts the observable fields the subclass watches; each view argument is
   * already looked up and cast.
   */
  protected FeedItemSystemBinding(Object _bindingComponent, View _root, int _localFieldCount, FeedItemView feedItemView,
      Button insight, LinearLayout llIndicator, TextView message, ImageView newAlertIndicator, TextView subMessage,
      TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedItemView = feedItemView;
    this.insight = insight;
    this.llIndicator = llIndicator;
    this.message = message;
    this.newAlertIndicator = newAlertIndicator;
    this.subMessage = subMessage;
    this.timestamp = timestamp;
  }

  public abstract void setFeed(@Nullable ActivityFeed Feed);
  /**
   * Returns the feed last stored by the subclass's setFeed; it is null until one is assigned.
   */
  public ActivityFeed getFeed() {
    return mFeed;
  }
  @NonNull
  public static FeedItemSystemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemSystemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast is valid only while feed_item_system maps to this binding class; attachToRoot true
    // adds the view to root.
    return (FeedItemSystemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_system, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FeedItemSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemSystemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // With no parent and no attach, the view is inflated on its own.
    return (FeedItemSystemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_system, null, false, bindingComponent);
  }
  @NonNull
  public static FeedItemSystemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FeedItemSystemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of an inflated feed_item_system layout.
    return (FeedItemSystemBinding)bind(bindingComponent, view, R.layout.feed_item_system);
  }

}
