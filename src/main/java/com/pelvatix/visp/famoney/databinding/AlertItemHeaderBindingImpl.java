/*
 * Shows an Alert's display message as plain text in the header's message view, with no HTML
 * conversion. setAlert stores the alert, sets bit 0x1 and requests a rebind. executeBindings takes
 * and clears mDirtyFlags under the lock and sets the text when that bit or the all bit, 0x2, is
 * present. No observable objects are watched, so onFieldChange never schedules work.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.model.Alert;

public class AlertItemHeaderBindingImpl extends AlertItemHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no includes and no id lookups, mapBindings finds both slots from the views' tags.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AlertItemHeaderBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the slot count: slot 0 is the container and slot 1 is the message view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AlertItemHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.feedHeaderContainer.setTag(null);
        this.message.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the all bit, 0x2, which also covers a pending alert bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the only variable id accepted; any other id returns false and changes nothing.
        if (1 == variableId) {
            setAlert((Alert) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlert(@Nullable Alert Alert) {
        this.mAlert = Alert;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id, 1, as setVariable, so observers hear of the change before the rebind
        // is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvatix.visp.famoney.model.Alert alert = mAlert;
        java.lang.String alertDisplayMessage = null;

        // Mask 0x3 covers the alert bit and the all bit. For example, after invalidateAll the
        // flags are 0x2, and 0x2 & 0x3 = 2, so the text is set. With a null alert, null is passed
        // to setText.
        if ((dirtyFlags & 0x3L) != 0) {
                if (alert != null) {
                    // read alert.displayMessage
                    alertDisplayMessage = alert.getDisplayMessage();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, alertDisplayMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): alert
        flag 1 (0x2L): null
    flag mapping end*/
}
