/*
 * Fills the WalletItemBinding fields by walking a wallet_item view tree once, then keeps only a
 * word of dirty flags, because the layout has no binding expressions. The constructor maps views
 * into a 14-slot array, hands the typed slots to the superclass, clears the binding tags and calls
 * invalidateAll. When the library later calls executeBindings, it only resets the flags. Reads and
 * writes of the flags share the binding's monitor.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class WalletItemBindingImpl extends WalletItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 and 1 are absent from this
        // table, so mapBindings fills them from the views' binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.skeletonLayout, 2);
        sViewsWithIds.put(R.id.pending_balance_layout, 3);
        sViewsWithIds.put(R.id.account_type, 4);
        sViewsWithIds.put(R.id.account_total, 5);
        sViewsWithIds.put(R.id.fund_status, 6);
        sViewsWithIds.put(R.id.manage_wallet, 7);
        sViewsWithIds.put(R.id.verifying_account_text, 8);
        sViewsWithIds.put(R.id.verifying_account_icon, 9);
        sViewsWithIds.put(R.id.verifying_account, 10);
        sViewsWithIds.put(R.id.thumb, 11);
        sViewsWithIds.put(R.id.thumb_small, 12);
        sViewsWithIds.put(R.id.right_arrow, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WalletItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The size 14 is one more than the highest slot, 13, so every index in the table fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private WalletItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means there are no observable fields. The casts pick slots from the table above;
        // for example, accountTotal is R.id.account_total, which is slot 5.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        // The tags used to find slots 0 and 1 are not needed once those slots are mapped, so they
        // are reset to null.
        this.accountItemLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that bind and DataBindingUtil.getBinding can
        // find it later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, because it only records that a rebind is pending.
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

    /**
     * The layout declares no variables, so the value is ignored for every id.
     */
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
            // Nothing is written to views. Clearing the flags only makes hasPendingBindings report
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
