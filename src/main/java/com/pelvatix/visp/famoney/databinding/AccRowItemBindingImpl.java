/*
 * Wires a row layout with ten id'd views, and no bound expressions, to its superclass fields. The
 * public constructor has mapBindings walk the root into an 11-slot array using sViewsWithIds, and
 * the private constructor casts each slot into a superclass argument. Rebind state is the single
 * word mDirtyFlags, read and written under the instance lock. invalidateAll sets its one bit and
 * requests a rebind, hasPendingBindings reports it, and executeBindings clears it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AccRowItemBindingImpl extends AccRowItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 10; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.ll_row_header, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.iv_info, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.thumb, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.thumb_small, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.name, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.status, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.skeleton_layout, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.right_arrow, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.clickable_area, 9);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.card_disabled, 10);
    }

    public AccRowItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count: the root in slot 0 plus the ten ids mapped above. It must stay at
        // least one more than the highest index in sViewsWithIds, or that index falls outside the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AccRowItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing observable is registered. The views go in the superclass
        // constructor's order, not slot order, so slot 10 is passed second and slot 1 fifth. The
        // root ConstraintLayout in slot 0 becomes accountItemContainer.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        // The root is both this field and the root view. Its tag is cleared once mapping has used
        // it, and setRootTag then records this binding on it, so DataBindingUtil can find the
        // binding from the view.
        this.accountItemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
