/*
 * Gives typed access to the feed_item_card_status row and holds the ActivityFeed shown in it.
 * Seven views arrive through the protected constructor and are kept in public final fields,
 * including a FeedItemView, an add-money button and a message, sub-message and timestamp. The feed
 * item lives in the bindable mFeed. setFeed is left to a subclass, and getFeed reads mFeed back.
 * The inflate and bind factories work as in the other bindings: the default component is filled in
 * and this layout id is used.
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

public abstract class FeedItemCardStatusBinding extends ViewDataBinding {
  @NonNull
  public final Button addMoney;

  @NonNull
  public final FeedItemView feedItemView;

  @NonNull
  public final LinearLayout llTimestamp;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView newFeedIndicator;

  @NonNull
  public final TextView subMessage;

  @NonNull
  public final TextView timestamp;

  @Bindable
  protected ActivityFeed mFeed;

  /**
   * The seven views are stored as given. _localFieldCount sizes observation in the base class.
   */
  protected FeedItemCardStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addMoney, FeedItemView feedItemView, LinearLayout llTimestamp, TextView message,
      ImageView newFeedIndicator, TextView subMessage, TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addMoney = addMoney;
    this.feedItemView = feedItemView;
    this.llTimestamp = llTimestamp;
    this.message = message;
    this.newFeedIndicator = newFeedIndicator;
    this.subMessage = subMessage;
    this.timestamp = timestamp;
  }

  /**
   * Each concrete subclass decides how a new feed, or null, is stored and bound to the views.
   */
  public abstract void setFeed(@Nullable ActivityFeed feed);

  @Nullable
  public ActivityFeed getFeed() {
    // Returns whatever mFeed currently holds, which is null until something assigns it.
    return mFeed;
  }

  @NonNull
  public static FeedItemCardStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults the component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemCardStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this layout id to inflateInternal. root may be null, and attachToRoot decides whether
    // the row is added to it.
    return ViewDataBinding.<FeedItemCardStatusBinding>inflateInternal(inflater, R.layout.feed_item_card_status, root, attachToRoot, component);
  }

  @NonNull
  public static FeedItemCardStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemCardStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached card with no parent, so the caller must add it to a container.
    return ViewDataBinding.<FeedItemCardStatusBinding>inflateInternal(inflater, R.layout.feed_item_card_status, null, false, component);
  }

  public static FeedItemCardStatusBinding bind(@NonNull View view) {
    // Forwards with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedItemCardStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from feed_item_card_status for the cast to hold.
    return (FeedItemCardStatusBinding)bind(component, view, R.layout.feed_item_card_status);
  }
}
