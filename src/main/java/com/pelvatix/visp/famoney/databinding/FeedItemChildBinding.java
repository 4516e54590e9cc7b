/*
 * Declares the binding for the feed_item_child layout: the four views it exposes, the bindable
 * feed variable, and static factories that inflate the layout or wrap an already inflated view.
 * Each inflate overload without a component passes the default DataBindingComponent to its
 * deprecated twin. The deprecated twin asks ViewDataBinding to inflate R.layout.feed_item_child. A
 * concrete subclass supplies setFeed.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Views are filled in once by the constructor and are final, so they stay fixed for the binding's
 * lifetime.
 */
public abstract class FeedItemChildBinding extends ViewDataBinding {
  @NonNull
  public final FeedItemView feedItemView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView newAlertIndicator;

  @NonNull
  public final TextView timestamp;

  /**
   * Written only by the subclass's setFeed; getFeed returns it as is, so it is null until a feed
   * is set.
   */
  @Bindable
  protected ActivityFeed mFeed;

  /**
   * The local field count tells the base class how many observable fields it tracks.
   */
  protected FeedItemChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FeedItemView feedItemView, TextView message, ImageView newAlertIndicator,
      TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedItemView = feedItemView;
    this.message = message;
    this.newAlertIndicator = newAlertIndicator;
    this.timestamp = timestamp;
  }

  /**
   * Implementations store the feed and schedule a rebind.
   */
  public abstract void setFeed(@Nullable ActivityFeed feed);

  @Nullable
  public ActivityFeed getFeed() {
    return mFeed;
  }

  @NonNull
  public static FeedItemChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the root only supplies layout parameters.
    return ViewDataBinding.<FeedItemChildBinding>inflateInternal(inflater, R.layout.feed_item_child, root, attachToRoot, component);
  }

  @NonNull
  public static FeedItemChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the view is created unattached.
    return ViewDataBinding.<FeedItemChildBinding>inflateInternal(inflater, R.layout.feed_item_child, null, false, component);
  }

  public static FeedItemChildBinding bind(@NonNull View view) {
    // Wraps a view already inflated from feed_item_child.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedItemChildBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from feed_item_child.
    return (FeedItemChildBinding)bind(component, view, R.layout.feed_item_child);
  }
}
