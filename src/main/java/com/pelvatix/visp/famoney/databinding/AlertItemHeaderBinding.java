/*
 * Declares the base binding type for the alert_item_header layout. It exposes the layout's
 * container and its message text view, and holds one bindable Alert that is set through the
 * abstract setAlert. The static inflate overloads build alert_item_header through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to an existing view. The forms
 * without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated forms that
 * take one.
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
import com.pelvatix.visp.famoney.model.Alert;

abstract public class AlertItemHeaderBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout feedHeaderContainer;
    @NonNull
    public final TextView message;
    /**
     * Holds the last value given to setAlert; it is null until one is set.
     */
    @Bindable
    protected Alert mAlert;

    /**
     * The subclass passes 0 for _localFieldCount because it watches no observable objects.
     */
    protected AlertItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout feedHeaderContainer, TextView message) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedHeaderContainer = feedHeaderContainer;
        this.message = message;
    }

    public abstract void setAlert(@Nullable Alert alert);

    @Nullable
    public Alert getAlert() {
        return mAlert;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the header is not added to
     * it.
     */
    @NonNull
    public static AlertItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AlertItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AlertItemHeaderBinding>inflateInternal(inflater, R.layout.alert_item_header, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root gets no parent layout parameters.
     */
    @NonNull
    public static AlertItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AlertItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<AlertItemHeaderBinding>inflateInternal(inflater, R.layout.alert_item_header, null, false, component);
    }

    /**
     * The result is cast to this type, so the view must come from the alert_item_header layout.
     */
    @NonNull
    public static AlertItemHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AlertItemHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (AlertItemHeaderBinding)bind(component, view, R.layout.alert_item_header);
    }
}
