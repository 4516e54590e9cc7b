/*
 * Exposes the thirteen views of the account top container layout as final typed fields, so callers
 * reach them without lookups. Instances come only from the static factories. The inflate overloads
 * build a new view tree through ViewDataBinding.inflateInternal with
 * R.layout.account_top_container. The bind overloads wrap a view tree that already exists, through
 * ViewDataBinding.bind. The two-argument overloads taking a component are marked deprecated, and
 * the others pass DataBindingUtil's default component to them.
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

public abstract class AccountTopContainerBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout accountItemContainer;
    /**
     * A ConstraintLayout Group changes the visibility of all the views it references at once.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Group cardDisabled;
    @NonNull
    public final android.view.View cardDisabledStart;
    @NonNull
    public final android.widget.ImageView cardImg;
    @NonNull
    public final android.widget.ImageView cardImgThumb;
    @NonNull
    public final android.view.View cardImgThumbAnchor;
    @NonNull
    public final android.widget.TextView cardStatusText;
    @NonNull
    public final android.widget.TextView cardStatusTextSecondary;
    @NonNull
    public final android.widget.TextView cashAvailableText;
    @NonNull
    public final android.widget.TextView familyBalanceText;
    @NonNull
    public final android.widget.Button loadMoneyWallet;
    @NonNull
    public final android.widget.ImageView secondaryIconIv;
    @NonNull
    public final android.widget.LinearLayout secondaryTitleCardLl;

    /**
     * Parameter order here fixes how the concrete subclass passes its casted slots; reordering one
     * side without the other gives fields the wrong views or a ClassCastException.
     */
    protected AccountTopContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout accountItemContainer
        , androidx.constraintlayout.widget.Group cardDisabled, android.view.View cardDisabledStart
        , android.widget.ImageView cardImg, android.widget.ImageView cardImgThumb
        , android.view.View cardImgThumbAnchor, android.widget.TextView cardStatusText
        , android.widget.TextView cardStatusTextSecondary, android.widget.TextView cashAvailableText
        , android.widget.TextView familyBalanceText, android.widget.Button loadMoneyWallet
        , android.widget.ImageView secondaryIconIv, android.widget.LinearLayout secondaryTitleCardLl
    ) {
        // Root, component and local field count go to ViewDataBinding before the fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.accountItemContainer = accountItemContainer;
        this.cardDisabled = cardDisabled;
        this.cardDisabledStart = cardDisabledStart;
        this.cardImg = cardImg;
        this.cardImgThumb = cardImgThumb;
        this.cardImgThumbAnchor = cardImgThumbAnchor;
        this.cardStatusText = cardStatusText;
        this.cardStatusTextSecondary = cardStatusTextSecondary;
        this.cashAvailableText = cashAvailableText;
        this.familyBalanceText = familyBalanceText;
        this.loadMoneyWallet = loadMoneyWallet;
        this.secondaryIconIv = secondaryIconIv;
        this.secondaryTitleCardLl = secondaryTitleCardLl;
    }

    @NonNull
    public static AccountTopContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true and a non-null root, the inflated container is added to root;
        // otherwise root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountTopContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal takes the layout id so the matching concrete binding class is built.
        return ViewDataBinding.<AccountTopContainerBinding>inflateInternal(inflater, R.layout.account_top_container, root, attachToRoot, component);
    }

    @NonNull
    public static AccountTopContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountTopContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the caller must add the returned root view to a hierarchy.
        return ViewDataBinding.<AccountTopContainerBinding>inflateInternal(inflater, R.layout.account_top_container, null, false, component);
    }

    public static AccountTopContainerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountTopContainerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is valid only when the view is the root of account_top_container; an existing
        // binding tagged on that view is returned.
        return (AccountTopContainerBinding)bind(component, view, R.layout.account_top_container);
    }
}
