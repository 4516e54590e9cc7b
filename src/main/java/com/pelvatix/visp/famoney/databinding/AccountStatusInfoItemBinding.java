/*
 * Gives typed access to the four views of one account status info row: two TextViews, a status
 * ImageView and a plain View. Static inflate overloads create the row through
 * ViewDataBinding.inflateInternal with R.layout.account_status_info_item, optionally under a
 * parent. The bind overloads wrap a row view that already exists.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class AccountStatusInfoItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView secondaryTitle;
    @NonNull
    public final android.widget.ImageView statusIcon;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.view.View view;

    protected AccountStatusInfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView secondaryTitle, android.widget.ImageView statusIcon
        , android.widget.TextView title, android.view.View view
    ) {
        // View fields are assigned once here and are final, so code holding a row binding can use
        // them without null checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.secondaryTitle = secondaryTitle;
        this.statusIcon = statusIcon;
        this.title = title;
        this.view = view;
    }

    @NonNull
    public static AccountStatusInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component from DataBindingUtil. Setting attachToRoot adds the row to
        // root directly, which suits only a non-null root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountStatusInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AccountStatusInfoItemBinding>inflateInternal(inflater, R.layout.account_status_info_item, root, attachToRoot, component);
    }

    @NonNull
    public static AccountStatusInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountStatusInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false attach return a detached row view.
        return ViewDataBinding.<AccountStatusInfoItemBinding>inflateInternal(inflater, R.layout.account_status_info_item, null, false, component);
    }

    public static AccountStatusInfoItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountStatusInfoItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding already tagged on the view when there is one; the cast assumes the
        // view is this layout's root.
        return (AccountStatusInfoItemBinding)bind(component, view, R.layout.account_status_info_item);
    }
}
