/*
 * Declares the binding type for the feed_item_insight layout: final references to six of the
 * layout's views plus two bindable variables, a feed and the fragment showing it. The static
 * inflate and bind methods create or attach a binding through ViewDataBinding using
 * R.layout.feed_item_insight. The overloads without a component pass DataBindingUtil's default
 * component. Subclasses implement setFeed and setFragment and decide how each variable reaches the
 * views.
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

public abstract class FeedItemInsightBinding extends ViewDataBinding {
    @NonNull
    public final com.pelvatix.visp.famoney.widget.FeedItemView feedItemView;
    @NonNull
    public final Button insight;
    @NonNull
    public final LinearLayout llIndicator;
    @NonNull
    public final TextView message;
    @NonNull
    public final ImageView newAlertIndicator;
    @NonNull
    public final TextView timestamp;
    /**
     * Set only through a subclass's setFeed; getFeed returns it as last stored, which may be null.
     */
    @Bindable
    protected com.pelvatix.visp.famoney.model.ActivityFeed mFeed;
    @Bindable
    protected com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment mFragment;

    /**
     * Each view is stored as handed in by the subclass, which picks them out of the inflated
     * layout; _localFieldCount is passed unchanged to ViewDataBinding.
     */
    protected FeedItemInsightBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.pelvatix.visp.famoney.widget.FeedItemView feedItemView, Button insight, LinearLayout llIndicator,
        TextView message, ImageView newAlertIndicator, TextView timestamp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedItemView = feedItemView;
        this.insight = insight;
        this.llIndicator = llIndicator;
        this.message = message;
        this.newAlertIndicator = newAlertIndicator;
        this.timestamp = timestamp;
    }

    public abstract void setFeed(@Nullable com.pelvatix.visp.famoney.model.ActivityFeed Feed);

    public abstract void setFragment(@Nullable com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment Fragment);

    @Nullable
    public com.pelvatix.visp.famoney.model.ActivityFeed getFeed() {
        return mFeed;
    }

    @Nullable
    public com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment getFragment() {
        return mFragment;
    }

    @NonNull
    public static FeedItemInsightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // Uses the default component, then the four-argument overload casts the inflated result to
        // this type.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeedItemInsightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return (FeedItemInsightBinding) ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_insight, root, attachToRoot, component);
    }

    @NonNull
    public static FeedItemInsightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeedItemInsightBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned binding's root is not added to
        // any view group.
        return (FeedItemInsightBinding) ViewDataBinding.inflateInternal(inflater, R.layout.feed_item_insight, null, false, component);
    }

    public static FeedItemInsightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeedItemInsightBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to a view already inflated from feed_item_insight rather than inflating a new
        // one.
        return (FeedItemInsightBinding)bind(component, view, R.layout.feed_item_insight);
    }
}
