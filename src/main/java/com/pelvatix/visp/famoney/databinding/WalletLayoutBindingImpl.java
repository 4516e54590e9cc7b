/*
 * Wires a wallet_layout view tree to WalletLayoutBinding, including two nested bindings for the
 * included toolbar and top container layouts. The constructor maps views into a 12-slot array,
 * registers the nested bindings as contained, clears the binding tags and marks everything dirty.
 * Invalidation, pending checks, the lifecycle owner and executeBindings all pass from this binding
 * to both nested ones, so driving the parent keeps the children in step. A change in either nested
 * binding sets its own flag bit through onFieldChange, and the true result makes the base class
 * request a rebind.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class WalletLayoutBindingImpl extends WalletLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 12 slots. Slots 1 and 2 are the containers whose include tags hold the nested
        // layouts.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The include inside the container in slot 1 is simple_toolbar_layout, and its binding
        // goes into slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"simple_toolbar_layout"},
            new int[] {4},
            new int[] {R.layout.simple_toolbar_layout});
        // Likewise, the include inside slot 2 goes into slot 5 as an AccountTopContainerBinding.
        sIncludes.setIncludes(2, 
            new String[] {"account_top_container"},
            new int[] {5},
            new int[] {R.layout.account_top_container});
        // Slots 3 and 6 to 11 come from these ids. Slots 0, 1 and 2 come from binding tags, and
        // slots 4 and 5 come from the includes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.empty_view_container, 3);
        sViewsWithIds.put(R.id.fill_tabs, 6);
        sViewsWithIds.put(R.id.tab_layout, 7);
        sViewsWithIds.put(R.id.error_title, 8);
        sViewsWithIds.put(R.id.swipe_container, 9);
        sViewsWithIds.put(R.id.transactions, 10);
        sViewsWithIds.put(R.id.tap_to_retry, 11);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public WalletLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private WalletLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 local fields: field 0 observes includeWalletHeader and field 1 observes
        // includeWalletTopContainer, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[6]
            , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[4]
            , (com.pelvatix.visp.famoney.databinding.AccountTopContainerBinding) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[9]
            , (com.google.android.material.tabs.TabLayout) bindings[7]
            , (android.widget.Button) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            );
        // Marks this binding as the container of each nested binding. Their rebind requests then
        // go through this binding, and their bindings run from executeBindingsOn.
        setContainedBinding(this.includeWalletHeader);
        setContainedBinding(this.includeWalletTopContainer);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeLayout5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the bit for a full invalidation; the bits for the two nested bindings are
                // 0x1 and 0x2.
                mDirtyFlags = 0x8L;
        }
        // Invalidating the children as well makes the next pass rebind them, not just this
        // binding.
        includeWalletHeader.invalidateAll();
        includeWalletTopContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work counts as pending here, even when this binding's own flags are
        // zero.
        if (includeWalletHeader.hasPendingBindings()) {
            return true;
        }
        if (includeWalletTopContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the generated binding id of the "content" variable
        if (2 == variableId) {
            // A non-null value of any other type throws ClassCastException here; null is accepted.
            setContent((com.pelvatix.visp.famoney.ui.WalletFragment) variable);
        }
        else {
            // Any other id returns false, which tells the caller the variable is not part of this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable com.pelvatix.visp.famoney.ui.WalletFragment Content) {
        // Only stores the fragment: no flag is set and no rebind is requested, and executeBindings
        // reads nothing from it.
        this.mContent = Content;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The children get the same owner, so their observation follows the same lifecycle as this
        // binding's.
        includeWalletHeader.setLifecycleOwner(lifecycleOwner);
        includeWalletTopContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId says which nested binding changed; ids other than 0 and 1 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeWalletHeader((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
            case 1 :
                return onChangeIncludeWalletTopContainer((com.pelvatix.visp.famoney.databinding.AccountTopContainerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeWalletHeader(com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding IncludeWalletHeader, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means all properties of the child changed. Other ids are not tracked, so
            // they return false and cause no rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIncludeWalletTopContainer(com.pelvatix.visp.famoney.databinding.AccountTopContainerBinding IncludeWalletTopContainer, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x2 records that the top container changed; it is ORed in, so a
                        // pending header bit is kept.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the children run, so any change raised while they bind
            // marks a new pending rebind.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings now, the header first and then the
        // top container.
        executeBindingsOn(includeWalletHeader);
        executeBindingsOn(includeWalletTopContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeWalletHeader
        flag 1 (0x2L): includeWalletTopContainer
    flag mapping end*/
}
