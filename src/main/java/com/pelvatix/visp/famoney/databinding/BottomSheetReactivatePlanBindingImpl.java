/*
 * Concrete binding for bottom_sheet_reactivate_plan that finds its 9 views in one mapBindings pass
 * and passes them to the parent constructor. sViewsWithIds gives slots 1 to 8, and slot 0 is the
 * root. mDirtyFlags holds one bit: invalidateAll sets it and executeBindings clears it, with no
 * view updated since the layout has no variables.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.pelvatix.visp.famoney.R;

public class BottomSheetReactivatePlanBindingImpl extends BottomSheetReactivatePlanBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once at class load; each slot number must match the cast below. For example,
        // btn_reactivate maps to 8, and bindings[8] is cast to Button for btnReactivate.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_card_layout, 1);
        sViewsWithIds.put(R.id.left_guideline, 2);
        sViewsWithIds.put(R.id.right_guideline, 3);
        sViewsWithIds.put(R.id.btn_exit, 4);
        sViewsWithIds.put(R.id.reactivate_image, 5);
        sViewsWithIds.put(R.id.dialog_title, 6);
        sViewsWithIds.put(R.id.reactivate_text, 7);
        sViewsWithIds.put(R.id.btn_reactivate, 8);
    }

    /**
     * -1L marks bindings as pending as soon as the object exists.
     */
    private long mDirtyFlags = -1L;

    public BottomSheetReactivatePlanBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots cover the root at index 0 plus the eight indices from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BottomSheetReactivatePlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
        ) {
        // The casts follow parameter order: the root bindings[0] goes to outerDialogLayout, and
        // dialog_card_layout at slot 1 goes to dialogCardLayout. Local field count is 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            );
        // Clears the root's layout tag, then setRootTag records this binding on the root so
        // bind(view) can find it.
        this.outerDialogLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass through executeBindings, which here only clears the flag.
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
        // No observable fields exist, so no change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so rebinding reduces to clearing the pending flag.
            mDirtyFlags = 0;
        }
    }
}
