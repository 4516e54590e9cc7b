/*
 * Builds the concrete child_header_item binding. The static table maps each view id to a slot in
 * the bindings array, mapBindings fills that 14-entry array by walking the root view, and the
 * constructor hands the slots to the parent in its parameter order. The layout declares no
 * variables or observables, so dirty tracking uses one flag: invalidateAll sets it and
 * executeBindings clears it without touching any view.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class ChildHeaderItemBindingImpl extends ChildHeaderItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings has only plain views to place.
        sIncludes = null;
        // Slot 0 is not in this table; the constructor reads it as childHeaderRoot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.skeletonLayout, 1);
        sViewsWithIds.put(R.id.account_item_layout_skl, 2);
        sViewsWithIds.put(R.id.thumb_background_skeleton, 3);
        sViewsWithIds.put(R.id.thumb_skeleton, 4);
        sViewsWithIds.put(R.id.kid_name_skeleton, 5);
        sViewsWithIds.put(R.id.kid_status_skeleton, 6);
        sViewsWithIds.put(R.id.kid_status_icon_skeleton, 7);
        sViewsWithIds.put(R.id.account_item_layout, 8);
        sViewsWithIds.put(R.id.thumb_background, 9);
        sViewsWithIds.put(R.id.thumb, 10);
        sViewsWithIds.put(R.id.kid_name, 11);
        sViewsWithIds.put(R.id.kid_status, 12);
        sViewsWithIds.put(R.id.kid_status_icon, 13);
    }

    /**
     * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll narrows it to
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public ChildHeaderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size: slot 0 plus the thirteen ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ChildHeaderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed local fields. Each slot index must match the id table; for
        // example, bindings[8] is account_item_layout and bindings[2] is account_item_layout_skl.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[1]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[4]
            );
        // Clears the tag on the root layout now that mapBindings has placed it.
        this.childHeaderRoot.setTag(null);
        // Records this binding on the root view so DataBindingUtil can retrieve it from that view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit; requestRebind then schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports true for any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags; no view is updated here.
            mDirtyFlags = 0;
        }
    }
}
