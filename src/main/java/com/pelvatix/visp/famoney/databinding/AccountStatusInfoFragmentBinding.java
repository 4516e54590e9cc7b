/*
 * Holds final references to the four views of the account status info layout: a RecyclerView, a
 * header TextView, an exit ImageView and a Button. Static factories create or attach the binding.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.account_status_info_fragment, and both bind overloads end in ViewDataBinding.bind with
 * the same layout id. The concrete subclass constructed is therefore the one registered for that
 * layout.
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

public abstract class AccountStatusInfoFragmentBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView bankStatusRv;
    @NonNull
    public final android.widget.TextView bankStatusTooltipHeader;
    @NonNull
    public final android.widget.ImageView btnExit;
    @NonNull
    public final android.widget.Button btnGotIt;

    protected AccountStatusInfoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView bankStatusRv, android.widget.TextView bankStatusTooltipHeader
        , android.widget.ImageView btnExit, android.widget.Button btnGotIt
    ) {
        // The base constructor takes the root and component; the four view fields are set once
        // here and never reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.bankStatusRv = bankStatusRv;
        this.bankStatusTooltipHeader = bankStatusTooltipHeader;
        this.btnExit = btnExit;
        this.btnGotIt = btnGotIt;
    }

    @NonNull
    public static AccountStatusInfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component. With attachToRoot true and a non-null root, the
        // new view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountStatusInfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AccountStatusInfoFragmentBinding>inflateInternal(inflater, R.layout.account_status_info_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static AccountStatusInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountStatusInfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the caller attaches the returned root view itself.
        return ViewDataBinding.<AccountStatusInfoFragmentBinding>inflateInternal(inflater, R.layout.account_status_info_fragment, null, false, component);
    }

    public static AccountStatusInfoFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountStatusInfoFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of this layout.
        return (AccountStatusInfoFragmentBinding)bind(component, view, R.layout.account_status_info_fragment);
    }
}
