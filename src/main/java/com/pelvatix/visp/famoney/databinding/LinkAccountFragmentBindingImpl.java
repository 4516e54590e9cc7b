/*
 * Wires the link-account screen to its holder and keeps the included loading panel's binding in
 * step with it. The static tables tell mapBindings that slot 0, the root RelativeLayout, includes
 * loading_screen_rebranding, whose binding goes into slot 1, and that the WebView fills slot 2.
 * The constructor registers the panel as a contained binding. After that, invalidation, pending
 * checks, lifecycle owner changes and binding execution all pass down to the panel. Bit 0x1 of the
 * dirty flags records a change reported by the panel, and bit 0x2 records a full invalidation.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelvatix.visp.famoney.BR;
import com.pelvatix.visp.famoney.R;

public class LinkAccountFragmentBindingImpl extends LinkAccountFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include is attached to slot 0, the root, and the panel's binding is placed in slot
        // 1; the three slots cover the root, the include and the WebView.
        sIncludes.setIncludes(0, 
            new String[] {"loading_screen_rebranding"},
            new int[] {1},
            new int[] {R.layout.loading_screen_rebranding});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webview, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public LinkAccountFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LinkAccountFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 here is the number of local fields this binding observes, and the panel is that
        // field, with id 0.
        super(bindingComponent, root, 1
            , (com.pelvatix.visp.famoney.databinding.LoadingScreenRebrandingBinding) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        // Registers the panel as a child binding so that its changes reach onFieldChange with
        // local field id 0.
        setContainedBinding(this.loadingPanel);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 and replaces any earlier bits; invalidateAll is then passed on so
                // that the panel also rebuilds on the next pass.
                mDirtyFlags = 0x2L;
        }
        loadingPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when the panel has pending work, even if this binding's own flags
        // are zero.
        if (loadingPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the panel the same lifecycle owner, so both bindings follow the same lifecycle.
        loadingPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports success without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the panel, is handled; any other id returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingPanel((com.pelvatix.visp.famoney.databinding.LoadingScreenRebrandingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingPanel(com.pelvatix.visp.famoney.databinding.LoadingScreenRebrandingBinding LoadingPanel, int fieldId) {
        switch (fieldId) {
            // A change to all of the panel's fields sets bit 0x1 and returns true, which asks for
            // a rebind. Example: after invalidateAll the flags are 0x2, and such a change raises
            // them to 0x3. Any other field id leaves the flags untouched.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears both bits before running the panel's pending bindings, so a change the panel
            // reports during that run marks this binding dirty again instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(loadingPanel);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
