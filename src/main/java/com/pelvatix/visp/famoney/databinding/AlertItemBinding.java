/*
 * Declares the base binding type for the alert_item layout. The view fields are fixed in the
 * constructor; iconLayout is the binding of an included layout rather than a plain view; and
 * mAlert is the one bindable variable, set through the abstract setAlert. The static inflate and
 * bind methods create a binding for alert_item or attach one to an existing view. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that
 * take one.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.Alert;

abstract public class AlertItemBinding extends ViewDataBinding {
    @NonNull
    public final CardView alertCardview;
    @NonNull
    public final ImageView btnClearAlert;
    /**
     * This is a nested binding, not a View. Its variables are filled from this binding's alert, so
     * a change made to them directly is overwritten on the next full rebind.
     */
    @NonNull
    public final MessageIconLayoutBinding iconLayout;
    @NonNull
    public final TextView message;
    @NonNull
    public final ImageView newAlertIndicator;
    @NonNull
    public final RelativeLayout rliconLayout;
    @NonNull
    public final Button scheduled;
    @NonNull
    public final TextView timestamp;
    /**
     * Holds the last value passed to setAlert, and may be null.
     */
    @Bindable
    protected Alert mAlert;

    /**
     * The subclass passes 1 for _localFieldCount, which reserves observed field 0 for the included
     * iconLayout.
     */
    protected AlertItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CardView alertCardview, ImageView btnClearAlert, MessageIconLayoutBinding iconLayout,
        TextView message, ImageView newAlertIndicator, RelativeLayout rliconLayout, Button scheduled,
        TextView timestamp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alertCardview = alertCardview;
        this.btnClearAlert = btnClearAlert;
        this.iconLayout = iconLayout;
        this.message = message;
        this.newAlertIndicator = newAlertIndicator;
        this.rliconLayout = rliconLayout;
        this.scheduled = scheduled;
        this.timestamp = timestamp;
    }

    public abstract void setAlert(@Nullable Alert alert);

    @Nullable
    public Alert getAlert() {
        return mAlert;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the new row is not added
     * to it.
     */
    @NonNull
    public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AlertItemBinding>inflateInternal(inflater, R.layout.alert_item, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root gets no parent layout parameters.
     */
    @NonNull
    public static AlertItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<AlertItemBinding>inflateInternal(inflater, R.layout.alert_item, null, false, component);
    }

    /**
     * The result is cast to this type, so the view must come from the alert_item layout.
     */
    @NonNull
    public static AlertItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AlertItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (AlertItemBinding)bind(component, view, R.layout.alert_item);
    }
}
