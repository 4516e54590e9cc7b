/*
 * Holds the views of the child task status layout, which has no variables and no binding
 * expressions. The public constructor walks the inflated tree into a ten-slot array, passes the
 * views found by id to the parent constructor, keeps the root, and marks the binding dirty. The
 * rebind that this requests has nothing to evaluate and only clears the flag. All reads and writes
 * of the dirty flag happen while holding the instance lock.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChildTaskStatusBindingImpl extends ChildTaskStatusBinding {

    /**
     * Both tables are static and shared by every instance. They are read only by mapBindings in
     * the public constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 9; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the array that mapBindings fills.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.toolbar, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.title, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.price, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.job_description, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.task_image, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.trash, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.camera_img, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.et_create_task_comment, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.save, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * The size 10 is the nine views with ids (slots 1 to 9) plus the root in slot 0.
     */
    public ChildTaskStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * The parent constructor takes the views in its own parameter order, not in slot order. Its
     * first view argument is slot 7 (camera_img) and its last is slot 6 (trash). Keep each cast
     * matched to the id that the static block puts at that index.
     */
    private ChildTaskStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view. invalidateAll comes last, so the first
        // rebind is requested only after every field is assigned.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The single flag 0x1 is written outright rather than ORed, because this layout has no other
     * bits to keep.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from invalidateAll until executeBindings resets the flag to zero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so nothing is stored and the method returns true for any
     * id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The parent was given 0 local fields, so there is never an observed field to react to, and
     * false asks for no rebind.
     */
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
