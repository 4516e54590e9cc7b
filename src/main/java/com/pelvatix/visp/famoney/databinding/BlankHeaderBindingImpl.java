/*
 * Concrete binding for blank_header that holds only the root RelativeLayout and has no variables
 * or observed fields. One dirty bit in mDirtyFlags records whether a rebind is pending. The
 * constructor sets it through invalidateAll, and executeBindings clears it without touching any
 * view.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class BlankHeaderBindingImpl extends BlankHeaderBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starting at -1L sets every bit, so hasPendingBindings reports true even before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public BlankHeaderBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gets 1 slot because sIncludes and sViewsWithIds are null, so only the root
        // is captured, at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private BlankHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
        ) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings read from the layout, then setRootTag links root to this
        // binding so a later bind(view) can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag in use because the layout has no variables to track
                // separately.
                mDirtyFlags = 0x1L;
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
            // There are no variables, so the value is ignored and true is returned for every id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so no observable field is registered and
        // nothing here requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate; clearing the flags is all a rebind does, after
            // which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
