/*
 * Declares the binding for the feed_item_footer layout. It exposes the container, the footer text
 * and the progress bar, and holds two bindable variables: the feed and a message type. Static
 * inflate and bind factories create or wrap the view. The overloads without a component pass
 * DataBindingUtil's default to deprecated twins. Those twins hand R.layout.feed_item_footer to
 * ViewDataBinding. The two setters are abstract and left to the implementing class.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;

/**
 * The field name feedHeaderContainer is kept even though this is the footer layout's root.
 */
public abstract class FeedItemFooterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout feedHeaderContainer;

  @NonNull
  public final TextView footer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Both variables stay null until their setters run; the getters return them unchanged.
   */
  @Bindable
  protected ActivityFeed mFeed;

  @Bindable
  protected FeedItemMessageType mMsgType;

  /**
   * The views arrive in a fixed order: the container, the footer text, then the progress bar.
   */
  protected FeedItemFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout feedHeaderContainer, TextView footer, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedHeaderContainer = feedHeaderContainer;
    this.footer = footer;
    this.progressBar = progressBar;
  }

  public abstract void setFeed(@Nullable ActivityFeed feed);

  @Nullable
  public ActivityFeed getFeed() {
    return mFeed;
  }

  /**
   * Implementations decide whether setting the type triggers a rebind.
   */
  public abstract void setMsgType(@Nullable FeedItemMessageType msgType);

  @Nullable
  public FeedItemMessageType getMsgType() {
    return mMsgType;
  }

  @NonNull
  public static FeedItemFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root or only takes its layout
    // parameters.
    return ViewDataBinding.<FeedItemFooterBinding>inflateInternal(inflater, R.layout.feed_item_footer, root, attachToRoot, component);
  }

  @NonNull
  public static FeedItemFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view is unattached.
    return ViewDataBinding.<FeedItemFooterBinding>inflateInternal(inflater, R.layout.feed_item_footer, null, false, component);
  }

  public static FeedItemFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedItemFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from feed_item_footer.
    return (FeedItemFooterBinding)bind(component, view, R.layout.feed_item_footer);
  }
}
