/*
 * Gives typed access to the views of the create-task host layout and keeps an included toolbar
 * binding in step with it. The static tables tell mapBindings which array slot each view goes
 * into, and the private constructor casts those slots into the superclass fields, registers the
 * toolbar as a contained binding and marks everything dirty. Rebind state lives in mDirtyFlags,
 * which is always read or written while synchronized on the instance. invalidateAll and
 * onFieldChange set bits in it, and executeBindings clears it and then runs the toolbar's own
 * pending bindings.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CreateTaskHostFragmentBindingImpl extends CreateTaskHostFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are ten slots in all: the root at 0, the included toolbar at 1 and eight id-tagged
        // views at 2 through 9. This count must match the 10 passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // Inside the root (slot 0), the simple_toolbar_layout include is bound into slot 1, which
        // the constructor casts to SimpleToolbarLayoutBinding.
        sIncludes.setIncludes(0, 
            new String[] {"simple_toolbar_layout"},
            new int[] {1},
            new int[] {com.pelvatix.visp.famoney.R.layout.simple_toolbar_layout});
        // Maps each view id to its slot. For example, btn_task_next goes to bindings[3], which the
        // constructor casts to Button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.send_money_calculation_area_container, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.btn_task_next, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.rl_send_money_content_layout, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.vv, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.send_money_content_layout, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tooltip, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tip, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.textView10, 9);
    }

    public CreateTaskHostFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CreateTaskHostFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed field, the toolbar binding, which
        // onFieldChange sees as localFieldId 0. The views are passed in the superclass parameter
        // order, not in slot order.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[3]
            , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[5]
            );
        // Registering the toolbar as contained routes its change notifications to onFieldChange.
        setContainedBinding(this.editTransferHeader);
        this.fundTransferHost.setTag(null);
        setRootTag(root);
        // Starts with every flag set so that the first rebind pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the catch-all flag. The toolbar bit 0x1 is not set here because the
                // toolbar is invalidated directly on the next line.
                mDirtyFlags = 0x2L;
        }
        editTransferHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included toolbar counts as pending for this binding too.
        if (editTransferHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so any id is ignored and true is still returned.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on so the included toolbar observes the same lifecycle.
        editTransferHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEditTransferHeader((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEditTransferHeader(com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding EditTransferHeader, int fieldId) {
        // 0 is BR._all
        if (fieldId == 0) {
            // Only a whole-binding change of the toolbar (fieldId 0) sets bit 0x1. Any other
            // fieldId returns false and leaves the flags untouched.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the toolbar runs, so a change marked during that run stays
            // pending for the next pass.
            mDirtyFlags = 0;
        }
        // No view here uses a binding expression, so the only work is running the toolbar's
        // pending bindings.
        executeBindingsOn(editTransferHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): editTransferHeader
        flag 1 (0x2L): null
    flag mapping end*/
}
