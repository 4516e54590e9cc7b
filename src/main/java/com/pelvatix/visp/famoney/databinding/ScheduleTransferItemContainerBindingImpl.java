/*
 * Maps the schedule_transfer_item_container tree into a ten-slot array and passes the nine views
 * with ids to ScheduleTransferItemContainerBinding. The root LinearLayout is kept in a private
 * field of its own. The layout declares no variables or observed fields, so a rebind only clears
 * one dirty bit. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under
 * synchronized(this), and the constructor ends with an invalidation so a rebind is pending from
 * the start.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScheduleTransferItemContainerBindingImpl extends ScheduleTransferItemContainerBinding {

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
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.item_title, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.skeleton_layout_container, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.skeleton_layout_acc, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.schedule_list_view, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.schedule_list_empty_view, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.allowance_empty_icon, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.empty_item_tit1e, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.empty_item_action, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.frame_disabled_view, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ScheduleTransferItemContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots are the root at slot 0 plus the nine ids put into sViewsWithIds above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ScheduleTransferItemContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order. The first argument,
        // allowanceEmptyIcon, comes from slot 6, and the last, skeletonLayoutContainer, comes from
        // slot 2. frameDisabledView stays a plain View cast.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // The parent has no field for the root LinearLayout, so this class holds it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view after its tag has been cleared.
        setRootTag(root);
        // This runs last, once every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag. This replaces the all-ones starting value with 0x1.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to run executeBindings later, not here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags stay nonzero from invalidateAll until executeBindings resets them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored and any id gets true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change causes a rebind.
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
