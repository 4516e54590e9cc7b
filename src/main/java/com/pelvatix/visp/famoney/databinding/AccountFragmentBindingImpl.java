/*
 * Connects the account screen layout to its two included bindings, header and top container, and
 * keeps them in step with this one. The constructor maps 8 slots, links both includes as contained
 * bindings and invalidates everything. After that, invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each act on this binding and then on both includes.
 * mDirtyFlags, guarded by the instance lock, holds 0x1 for header changes, 0x2 for container
 * changes and 0x4 for a full invalidate. onFieldChange sets the first two, and executeBindings
 * clears all three before running the includes.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AccountFragmentBindingImpl extends AccountFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The root (slot 0) holds the included layouts, whose bindings take slots 1, 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"simple_toolbar_layout", "account_top_container"},
            new int[] {1, 2},
            new int[] {com.pelvatix.visp.famoney.R.layout.simple_toolbar_layout,
                com.pelvatix.visp.famoney.R.layout.account_top_container});
        // The views with ids take slots 3 to 7; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.error_title, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tap_to_retry, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.empty_view_container, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.swipe_container, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.recyler_view, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AccountFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root, two includes and five id'd views. sIncludes was sized with the same 8, so
        // the two must grow together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AccountFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: the included bindings, observed in onFieldChange.
        super(bindingComponent, root, 2
            , (com.pelvatix.visp.famoney.databinding.AccountTopContainerBinding) bindings[2]
            , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[1]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        // Links each include to this binding, so a rebind the include requests is scheduled
        // through this binding. Its executeBindings then runs the include via executeBindingsOn.
        setContainedBinding(this.accHeader);
        setContainedBinding(this.accContainer);
        // The root LinearLayout has no public field; it is kept here only to clear its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit, above the two per-include bits. The includes are
                // invalidated too, so all three rebind on the next pass.
                mDirtyFlags = 0x4L;
        }
        accHeader.invalidateAll();
        accContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first; if they are clear, a pending include alone still makes the
        // screen report pending work.
        if (accHeader.hasPendingBindings()) {
            return true;
        }
        if (accContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner to both includes, so they follow the same lifecycle as this binding.
        accHeader.setLifecycleOwner(lifecycleOwner);
        accContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccHeader((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
            case 1 :
                return onChangeAccContainer((com.pelvatix.visp.famoney.databinding.AccountTopContainerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccHeader(com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding AccHeader, int fieldId) {
        // Only BR._all counts. An invalidation of the header arrives as _all, and on a clean
        // binding it turns the flags from 0 into 0x1. Any other field id returns false and leaves
        // the flags untouched.
        if (fieldId == com.pelvatix.visp.famoney.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccContainer(com.pelvatix.visp.famoney.databinding.AccountTopContainerBinding AccContainer, int fieldId) {
        if (fieldId == com.pelvatix.visp.famoney.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound here; the included layouts run their own bindings.
            mDirtyFlags = 0;
        }
        // Header first, then container. executeBindingsOn runs each include's pending bindings, if
        // any, after this binding's own flags are already cleared.
        executeBindingsOn(accHeader);
        executeBindingsOn(accContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accHeader
        flag 1 (0x2L): accContainer
        flag 2 (0x4L): null
    flag mapping end*/
}
