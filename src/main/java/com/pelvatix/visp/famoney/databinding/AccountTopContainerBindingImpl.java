/*
 * Fills the account top container binding's fields from an inflated view tree and keeps an empty
 * rebind cycle, since the layout binds no variables. The id table maps twelve views to slots 1 to
 * 12, slot 0 is the root found by its layout tag, and mapBindings fills a 13-entry array. The
 * private constructor casts the slots into the superclass constructor in its parameter order,
 * clears the root tag, stores this binding on the root and invalidates. Each rebind only clears
 * the dirty bits.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class AccountTopContainerBindingImpl extends AccountTopContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No includes, so every slot is filled from tags or ids.
        sIncludes = null;
        // Example: R.id.card_disabled maps to slot 12, which the constructor passes as the Group
        // argument right after the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_img, 1);
        sViewsWithIds.put(R.id.card_img_thumb, 2);
        sViewsWithIds.put(R.id.card_img_thumb_anchor, 3);
        sViewsWithIds.put(R.id.cash_available_text, 4);
        sViewsWithIds.put(R.id.family_balance_text, 5);
        sViewsWithIds.put(R.id.card_status_text, 6);
        sViewsWithIds.put(R.id.secondary_title_card_ll, 7);
        sViewsWithIds.put(R.id.secondary_icon_iv, 8);
        sViewsWithIds.put(R.id.card_status_text_secondary, 9);
        sViewsWithIds.put(R.id.load_money_wallet, 10);
        sViewsWithIds.put(R.id.card_disabled_start, 11);
        sViewsWithIds.put(R.id.card_disabled, 12);
    }
    /**
     * Starts with all bits set and becomes 0x1 once the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public AccountTopContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AccountTopContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observed fields, so onFieldChange has nothing to
        // report.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[12]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            );
        // Frees the tag that mapBindings used to find the root in slot 0.
        this.accountItemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because nothing else is tracked.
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
        // With no expressions to evaluate, a rebind only resets the bits, which makes
        // hasPendingBindings false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
