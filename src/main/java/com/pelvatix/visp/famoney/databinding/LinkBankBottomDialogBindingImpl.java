/*
 * Ties the link-bank bottom dialog layout to its view fields, with no data expressions to
 * evaluate. The public constructor gathers the root and eight views with ids into a nine-slot
 * array. The private constructor casts each slot to its view type and hands the views to the
 * parent class. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the
 * object's lock, and each rebind only clears that flag.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LinkBankBottomDialogBindingImpl extends LinkBankBottomDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 8; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.btn_link_bank, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.lb_bank_image, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.lb_exit_button, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.lb_header_text, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.lb_not_now, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.lb_sub_header_text, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.plus_image, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tv_desc, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LinkBankBottomDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 is the root slot plus the eight id slots, so the array holds indices 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LinkBankBottomDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, so onFieldChange never has a field to handle; slots 1 to 8
        // go to the parent's view fields in slot order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Slot 0 is the root LinearLayout; its tag is cleared before the root is tagged with this
        // binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers have already set mDirtyFlags to all ones here; invalidateAll narrows
        // it to 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings report true until executeBindings
                // runs.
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
            // Accepts any id and value, stores nothing and reports true, because the layout
            // declares no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind only clears the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
