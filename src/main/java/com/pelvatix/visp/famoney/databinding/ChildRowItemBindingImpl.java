/*
 * Turns an inflated child row into its binding. The root CardView goes to slot 0, and the thirteen
 * views with ids, from card_disabled to tv_title, go to slots 1 to 13 through the id table. The
 * constructor casts each slot into the matching base class field, including a ProfileAvatarView
 * and two Guidelines. The rest of the class only raises and lowers one dirty flag under the
 * binding's lock.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChildRowItemBindingImpl extends ChildRowItemBinding {

    /**
     * Null because the row includes no other layouts, so mapBindings has no included bindings to
     * create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 13; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        // The ids are listed in name order, and each slot number is the index the constructor
        // reads for that view.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.card_disabled, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.item_layout, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.left_guideline, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.name, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.right_arrow, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.right_guideline, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.status, 7);
        // For example, thumb is slot 8, and bindings[8] is cast to ProfileAvatarView; if the
        // layout's thumb view were another type, this cast would throw ClassCastException when the
        // binding is built.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.thumb, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.thumb_small, 9);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tip, 10);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.to_text, 11);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tooltip, 12);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tv_title, 13);
    }

    public ChildRowItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots cover the root plus all thirteen ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ChildRowItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Guidelines are real views inside a ConstraintLayout, so left_guideline and
        // right_guideline also get slots and fields.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        // The root CardView is exposed as childItemLayout; its plain tag is cleared so that
        // setRootTag can store this binding on it.
        this.childItemLayout.setTag(null);
        setRootTag(root);
        // Queues the initial rebind; hasPendingBindings reports true until executeBindings has
        // run.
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
        // No observable was registered, so there is never a field change to act on.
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
