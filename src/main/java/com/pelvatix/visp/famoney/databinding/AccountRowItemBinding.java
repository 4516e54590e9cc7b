/*
 * Declares the typed binding for the account row layout: two nested bindings for its included icon
 * and message content layouts, plus a bindable ActivityFeed. Callers get an instance through the
 * static inflate or bind methods, which resolve to ViewDataBinding.inflateInternal or bind with
 * R.layout.account_row_item. AccountRowItemBindingImpl implements setFeed to store the feed and
 * push it into the nested bindings.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;

public abstract class AccountRowItemBinding extends ViewDataBinding {
    @NonNull
    public final MessageIconLayoutBinding iconLayout;
    @NonNull
    public final MessageContentLayoutBinding messageContentLayout;

    @Bindable
    protected ActivityFeed mFeed;

    protected AccountRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MessageIconLayoutBinding iconLayout, MessageContentLayoutBinding messageContentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconLayout = iconLayout;
        this.messageContentLayout = messageContentLayout;
    }

    public abstract void setFeed(@Nullable ActivityFeed feed);

    @Nullable
    public ActivityFeed getFeed() {
        return mFeed;
    }

    @NonNull
    public static AccountRowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountRowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AccountRowItemBinding>inflateInternal(inflater, R.layout.account_row_item, root, attachToRoot, component);
    }

    @NonNull
    public static AccountRowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountRowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false yields a detached root view that the caller must
        // add to a parent itself.
        return ViewDataBinding.<AccountRowItemBinding>inflateInternal(inflater, R.layout.account_row_item, null, false, component);
    }

    public static AccountRowItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountRowItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of account_row_item.
        return (AccountRowItemBinding)bind(component, view, R.layout.account_row_item);
    }
}
