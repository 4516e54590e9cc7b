/*
 * Declares the binding for the feed_item_header layout. It exposes a LinearLayout container and a
 * message TextView, and holds bindable feed and msgType variables that a concrete subclass sets.
 * Static factories either inflate R.layout.feed_item_header through ViewDataBinding or wrap an
 * existing view. The overloads without a component forward DataBindingUtil's default component to
 * deprecated twins that do the work.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;

/**
 * The two views are final and assigned once in the constructor.
 */
public abstract class FeedItemHeaderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout feedHeaderContainer;

  @NonNull
  public final TextView message;

  /**
   * Both variables start null and are exposed through plain getters.
   */
  @Bindable
  protected ActivityFeed mFeed;

  @Bindable
  protected FeedItemMessageType mMsgType;

  /**
   * The container and message are passed in layout order by the generated subclass.
   */
  protected FeedItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout feedHeaderContainer, TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedHeaderContainer = feedHeaderContainer;
    this.message = message;
  }

  /**
   * Implementations decide how the feed reaches the views.
   */
  public abstract void setFeed(@Nullable ActivityFeed feed);

  @Nullable
  public ActivityFeed getFeed() {
    return mFeed;
  }

  public abstract void setMsgType(@Nullable FeedItemMessageType msgType);

  @Nullable
  public FeedItemMessageType getMsgType() {
    return mMsgType;
  }

  @NonNull
  public static FeedItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters.
    return ViewDataBinding.<FeedItemHeaderBinding>inflateInternal(inflater, R.layout.feed_item_header, root, attachToRoot, component);
  }

  @NonNull
  public static FeedItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the view with no parent, unattached.
    return ViewDataBinding.<FeedItemHeaderBinding>inflateInternal(inflater, R.layout.feed_item_header, null, false, component);
  }

  public static FeedItemHeaderBinding bind(@NonNull View view) {
    // Wraps a view already inflated from feed_item_header.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedItemHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from feed_item_header.
    return (FeedItemHeaderBinding)bind(component, view, R.layout.feed_item_header);
  }
}
