/*
 * Wires the link-account success screen to its holder and keeps the included loading panel in step
 * with it. The static tables direct mapBindings to place the root FrameLayout in slot 0, the
 * panel's binding in slot 1 and the seven id-bearing views in slots 2 to 8. The constructor then
 * casts each slot into its field and registers the panel as a contained binding. Invalidation,
 * pending checks, lifecycle owner changes and execution are all passed down to the panel. In the
 * dirty flags, bit 0x1 means the panel reported a change and bit 0x2 means the whole screen was
 * invalidated.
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

public class LinkAccountSuccessFragmentBindingImpl extends LinkAccountSuccessFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The root, slot 0, includes loading_screen_rebranding, and its binding goes into slot 1;
        // together with seven id-bearing views, that gives nine slots.
        sIncludes.setIncludes(0, 
            new String[] {"loading_screen_rebranding"},
            new int[] {1},
            new int[] {R.layout.loading_screen_rebranding});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_close, 2);
        sViewsWithIds.put(R.id.img_transferred_from, 3);
        sViewsWithIds.put(R.id.imageView3, 4);
        sViewsWithIds.put(R.id.tv_confirmation_title, 5);
        sViewsWithIds.put(R.id.tv_confirmation_subtitle, 6);
        sViewsWithIds.put(R.id.btn_transfer, 7);
        sViewsWithIds.put(R.id.btn_not_now, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LinkAccountSuccessFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LinkAccountSuccessFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 counts the one observed local field, the panel. Fields follow name order, not slot
        // order; for example btnNotNow comes from slot 8 and btnTransfer from slot 7.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.pelvatix.visp.famoney.databinding.LoadingScreenRebrandingBinding) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Registers the panel as a child so that its change events arrive at onFieldChange as
        // local field 0.
        setContainedBinding(this.loadingPanel);
        // The root is kept in a private field because no public field exposes it, and its tag is
        // cleared before setRootTag records this binding.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2 and then invalidates the panel too, so a full
                // rebind covers both bindings.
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
        // Pending work in the panel counts as pending work here, so a caller waiting for it also
        // waits for the panel.
        if (loadingPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner to the panel, so both bindings follow one lifecycle.
        loadingPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is reported as set, but nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; for any other id the method returns false and no rebind
        // is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingPanel((com.pelvatix.visp.famoney.databinding.LoadingScreenRebrandingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingPanel(com.pelvatix.visp.famoney.databinding.LoadingScreenRebrandingBinding LoadingPanel, int fieldId) {
        switch (fieldId) {
            // Only a change to all of the panel's fields counts. It ORs in bit 0x1 and returns
            // true; for example, flags of 0x2 become 0x3. Narrower field ids return false.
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
            // The flags are reset before the panel is executed, so a change the panel raises while
            // running sets a new bit instead of being cleared.
            mDirtyFlags = 0;
        }
        executeBindingsOn(loadingPanel);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
