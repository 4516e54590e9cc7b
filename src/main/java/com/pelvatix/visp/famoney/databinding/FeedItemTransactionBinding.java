/*
 * Binds the feed_item_transaction layout to one ActivityFeed item. The abstract class holds the
 * seven row views as final fields and the current feed in mFeed, and a subclass implements setFeed
 * and copies feed values into the views. Callers get an instance from an inflate overload, which
 * inflates R.layout.feed_item_transaction, or from bind, which wraps a view that is already
 * inflated. Overloads without a component pass DataBindingUtil's default component on to the
 * deprecated overloads that take one.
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

public abstract class FeedItemTransactionBinding extends ViewDataBinding {
  @NonNull
  public final FeedItemView feedItemView;
  @NonNull
  public final TextView message;
  @NonNull
  public final TextView moreInfo;
  @NonNull
  public final TextView moreInfoSep;
  @NonNull
  public final ImageView newFeedIndicator;
  @NonNull
  public final TextView status;
  @NonNull
  public final TextView timestamp;
  @Bindable
  protected ActivityFeed mFeed;

  /**
   * The subclass resolves the views before calling this, so each final field is set once and never
   * reassigned; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FeedItemTransactionBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final FeedItemView feedItemView, final TextView message,
      final TextView moreInfo, final TextView moreInfoSep, final ImageView newFeedIndicator,
      final TextView status, final TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedItemView = feedItemView;
    this.message = message;
    this.moreInfo = moreInfo;
    this.moreInfoSep = moreInfoSep;
    this.newFeedIndicator = newFeedIndicator;
    this.status = status;
    this.timestamp = timestamp;
  }

  /**
   * Implementations must store the feed in mFeed and schedule a rebind; null is accepted.
   */
  public abstract void setFeed(@Nullable ActivityFeed feed);

  @Nullable
  public ActivityFeed getFeed() {
    return mFeed;
  }

  @NonNull
  public static FeedItemTransactionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Attaches the inflated row to root only when attachToRoot is true; root can still supply
    // layout parameters when it is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemTransactionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    return ViewDataBinding.<FeedItemTransactionBinding>inflateInternal(inflater, R.layout.feed_item_transaction, root, attachToRoot, component);
  }

  @NonNull
  public static FeedItemTransactionBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemTransactionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Passes a null parent and false, so the returned binding's root view is not added to any
    // parent.
    return ViewDataBinding.<FeedItemTransactionBinding>inflateInternal(inflater, R.layout.feed_item_transaction, null, false, component);
  }

  @NonNull
  public static FeedItemTransactionBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedItemTransactionBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The view must be the root of a feed_item_transaction layout, because the result is cast to
    // this type.
    return (FeedItemTransactionBinding)bind(component, view, R.layout.feed_item_transaction);
  }
}
