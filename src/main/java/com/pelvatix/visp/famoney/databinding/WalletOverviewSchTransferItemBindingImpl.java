/*
 * Fills WalletOverviewSchTransferItemBinding from an inflated item with one pass of mapBindings
 * over a 9-slot array; the superclass then stores the typed views. The layout binds no
 * expressions, so the flag word only records whether a rebind is pending, and executeBindings just
 * clears it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class WalletOverviewSchTransferItemBindingImpl extends WalletOverviewSchTransferItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 8 come from these ids. Slot 0, the root, is found through its binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.task_stats_info, 1);
        sViewsWithIds.put(R.id.pending_balance_layout, 2);
        sViewsWithIds.put(R.id.thumb_small, 3);
        sViewsWithIds.put(R.id.thumb_small_avatar, 4);
        sViewsWithIds.put(R.id.schedule_amount, 5);
        sViewsWithIds.put(R.id.schedule_time, 6);
        sViewsWithIds.put(R.id.schedule_into, 7);
        sViewsWithIds.put(R.id.edit_schedule, 8);
    }

    public WalletOverviewSchTransferItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 9 slots cover indices 0 to 8, so the highest id slot, 8, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WalletOverviewSchTransferItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observable fields. schItemInfo takes slot 0, so the root view is also
        // that field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[4]
            );
        // The root's binding tag is reset once its slot is filled.
        this.schItemInfo.setTag(null);
        // Stores the binding on the root so that a later bind call finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough to record that a rebind is pending.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables exist here, so the value is ignored for every id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound to views, clearing the flags is all this method does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
