/*
 * Declares the base binding type for the accounts_header_layout layout. Each public final field is
 * a view from that layout, stored once by the constructor, and mListener is the one bindable
 * variable, which subclasses set through setListener. The static inflate overloads build the
 * layout through ViewDataBinding.inflateInternal, and the bind overloads attach to a view that was
 * already inflated from it. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.AccountHeaderFragment;

abstract public class AccountsHeaderLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar accountHeaderCardProgress;
    @NonNull
    public final ProgressBar accountHeaderVaultProgress;
    @NonNull
    public final ImageView attention;
    @NonNull
    public final TextView availableCash;
    @NonNull
    public final TextView availableCashText;
    @NonNull
    public final LinearLayout cardAccount;
    @NonNull
    public final RelativeLayout cardInactiveMsgLayout;
    @NonNull
    public final View cardLayout;
    @NonNull
    public final ConstraintLayout constraintVaultCard;
    @NonNull
    public final TextView notActiveTxt;
    @NonNull
    public final TextView piggybank;
    @NonNull
    public final TextView piggybankText;
    @NonNull
    public final ImageView rightArrow;
    @NonNull
    public final ImageView rightArrowCard;
    @NonNull
    public final LinearLayout vaultAccount;
    @NonNull
    public final ImageView vaultImg;
    /**
     * Holds the last value given to setListener and is returned as is by getListener. It is null
     * until a listener is set, and null again after a null is passed in.
     */
    @Bindable
    protected AccountHeaderFragment mListener;

    /**
     * _localFieldCount is the number of observable objects the subclass watches. The view
     * arguments are stored as given, so their order must match the field list.
     */
    protected AccountsHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ProgressBar accountHeaderCardProgress, ProgressBar accountHeaderVaultProgress,
        ImageView attention, TextView availableCash, TextView availableCashText,
        LinearLayout cardAccount, RelativeLayout cardInactiveMsgLayout, View cardLayout,
        ConstraintLayout constraintVaultCard, TextView notActiveTxt, TextView piggybank,
        TextView piggybankText, ImageView rightArrow, ImageView rightArrowCard,
        LinearLayout vaultAccount, ImageView vaultImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountHeaderCardProgress = accountHeaderCardProgress;
        this.accountHeaderVaultProgress = accountHeaderVaultProgress;
        this.attention = attention;
        this.availableCash = availableCash;
        this.availableCashText = availableCashText;
        this.cardAccount = cardAccount;
        this.cardInactiveMsgLayout = cardInactiveMsgLayout;
        this.cardLayout = cardLayout;
        this.constraintVaultCard = constraintVaultCard;
        this.notActiveTxt = notActiveTxt;
        this.piggybank = piggybank;
        this.piggybankText = piggybankText;
        this.rightArrow = rightArrow;
        this.rightArrowCard = rightArrowCard;
        this.vaultAccount = vaultAccount;
        this.vaultImg = vaultImg;
    }

    /**
     * The implementation stores the listener, marks it dirty and requests a rebind, so the click
     * handlers change on the next executeBindings and not at once.
     */
    public abstract void setListener(@Nullable AccountHeaderFragment listener);

    @Nullable
    public AccountHeaderFragment getListener() {
        return mListener;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the new view is not added
     * to it, following LayoutInflater rules.
     */
    @NonNull
    public static AccountsHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AccountsHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AccountsHeaderLayoutBinding>inflateInternal(inflater,
                R.layout.accounts_header_layout, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view gets no parent layout parameters and is not
     * attached anywhere.
     */
    @NonNull
    public static AccountsHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AccountsHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<AccountsHeaderLayoutBinding>inflateInternal(inflater,
                R.layout.accounts_header_layout, null, false, component);
    }

    /**
     * The result is cast to this type, so the view must have been inflated from
     * accounts_header_layout.
     */
    @NonNull
    public static AccountsHeaderLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the layout id so that ViewDataBinding.bind can pick the binding class for this
     * layout.
     */
    @NonNull
    @Deprecated
    public static AccountsHeaderLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (AccountsHeaderLayoutBinding)bind(component, view, R.layout.accounts_header_layout);
    }
}
