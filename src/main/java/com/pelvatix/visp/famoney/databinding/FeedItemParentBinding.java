/*
 * Declares the binding type for the feed_item_parent layout: final references to a FeedItemView, a
 * message and timestamp text pair and a new-alert indicator, plus one bindable feed variable.
 * Static inflate and bind methods produce or attach a binding through ViewDataBinding with
 * R.layout.feed_item_parent. The overloads without a component fall back to DataBindingUtil's
 * default one. A subclass supplies setFeed and decides how the feed reaches the views.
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

public abstract class FeedItemParentBinding extends ViewDataBinding {
    @NonNull
    public final com.pelvatix.visp.famoney.widget.FeedItemView feedItemView;
    @NonNull
    public final TextView message;
    @NonNull
    public final ImageView newAlertIndicator;
    @NonNull
    public final TextView timestamp;
    /**
     * Written by the subclass's setFeed; getFeed returns it unchanged and may return null.
     */
    @Bindable
    protected com.pelvatix.visp.famoney.model.ActivityFeed mFeed;

    protected FeedItemParentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.pelvatix.visp.famoney.widget.FeedItemView feedItemView, TextView message, ImageView newAlertIndicator,
        TextView timestamp) {
        // _localFieldCount goes straight to ViewDataBinding; the four views are kept exactly as
        // the subclass picked them from the layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.feedItemView = feedItemView;
        this.message = message;
        this.newAlertIndicator = newAlertIndicator;
        this.timestamp = timestamp;
    }

    public abstract void setFeed(@Nullable com.pelvatix.visp.famoney.model.ActivityFeed Feed);

    @Nullable
    public com.pelvatix.visp.famoney.model.ActivityFeed getFeed() {
        return mFeed;
    }

    @NonNull
    public static FeedItemParentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeedItemParentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates feed_item_parent under the optional parent and casts the resulting binding to
        // this type.
        return (FeedItemParentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_parent, root, attachToRoot, component);
    }

    @NonNull
    public static FeedItemParentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeedItemParentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (FeedItemParentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_parent, null, false, component);
    }

    public static FeedItemParentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeedItemParentBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated feed_item_parent view instead of inflating a new one.
        return (FeedItemParentBinding)bind(component, view, R.layout.feed_item_parent);
    }
}
