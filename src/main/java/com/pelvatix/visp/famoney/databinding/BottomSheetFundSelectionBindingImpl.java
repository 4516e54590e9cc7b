/*
 * Concrete binding for bottom_sheet_fund_selection: one pass of mapBindings finds all 15 views and
 * hands them to the parent constructor. sViewsWithIds maps each view id to a slot from 1 to 14,
 * and slot 0 is the root. With no variables, mDirtyFlags holds a single bit that invalidateAll
 * sets and executeBindings clears without updating any view.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.pelvatix.visp.famoney.R;

public class BottomSheetFundSelectionBindingImpl extends BottomSheetFundSelectionBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Runs once when the class loads. Each index must match the cast in the private
        // constructor, for example btn_exit at 2 becomes bindings[2], cast to ImageView and passed
        // as btnExit.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.confirm_transfer_title, 1);
        sViewsWithIds.put(R.id.btn_exit, 2);
        sViewsWithIds.put(R.id.card_icon, 3);
        sViewsWithIds.put(R.id.card_balance_text, 4);
        sViewsWithIds.put(R.id.from_acc_value, 5);
        sViewsWithIds.put(R.id.check_icon_card, 6);
        sViewsWithIds.put(R.id.click_area_card, 7);
        sViewsWithIds.put(R.id.from_acc_row_separator, 8);
        sViewsWithIds.put(R.id.vault_icon, 9);
        sViewsWithIds.put(R.id.vault_balance_text, 10);
        sViewsWithIds.put(R.id.to_acc_value, 11);
        sViewsWithIds.put(R.id.check_icon_vault, 12);
        sViewsWithIds.put(R.id.click_area_vault, 13);
        sViewsWithIds.put(R.id.to_acc_row_separator, 14);
    }

    /**
     * Starting at -1L marks bindings as pending from the moment the object exists.
     */
    private long mDirtyFlags = -1L;

    public BottomSheetFundSelectionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots cover index 0 for the root plus indices 1 to 14 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private BottomSheetFundSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
        ) {
        // The casts follow parameter order, not slot order. bindings[0], the root, lands in
        // containerLayout, and confirm_transfer_title at slot 1 lands in confirmTransferTitle.
        // Local field count 0 means no observed fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            );
        // Clears the layout tag on the root before setRootTag stores this binding on it.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag suffices because nothing but the whole layout can be invalidated.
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
        // No observable fields are registered, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to views, so a rebind only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
}
