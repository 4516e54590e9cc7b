/*
 * Connects the account item layout's views to typed fields and runs a rebind cycle that does no
 * view work, because the layout declares no variables or observed fields. A static table maps view
 * ids to slots in a 21-entry array that mapBindings fills from the inflated root. The private
 * constructor casts each slot into the superclass constructor, clears the layout tags, tags the
 * root with this binding and calls invalidateAll. invalidateAll sets a dirty bit and requests a
 * rebind, and executeBindings later clears the bits, so hasPendingBindings is true only between
 * those two calls.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class AccountItemBindingImpl extends AccountItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings relies on layout tags and the id table alone.
        sIncludes = null;
        // Keys are view ids and values are slot indexes in the bindings array; for example
        // R.id.iv_info lands in slot 20, which the private constructor passes on as its last
        // ImageView argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.skeletonLayoutAcc, 2);
        sViewsWithIds.put(R.id.spend_card_data, 3);
        sViewsWithIds.put(R.id.account_type, 4);
        sViewsWithIds.put(R.id.main_button, 5);
        sViewsWithIds.put(R.id.account_total, 6);
        sViewsWithIds.put(R.id.fund_status, 7);
        sViewsWithIds.put(R.id.manage_card, 8);
        sViewsWithIds.put(R.id.thumb, 9);
        sViewsWithIds.put(R.id.thumb_small, 10);
        sViewsWithIds.put(R.id.right_arrow, 11);
        sViewsWithIds.put(R.id.account_item_layout_alpha, 12);
        sViewsWithIds.put(R.id.ttl, 13);
        sViewsWithIds.put(R.id.img, 14);
        sViewsWithIds.put(R.id.label, 15);
        sViewsWithIds.put(R.id.background_bar_view, 16);
        sViewsWithIds.put(R.id.bottom_space, 17);
        sViewsWithIds.put(R.id.background_bar_view_top, 18);
        sViewsWithIds.put(R.id.background_bar, 19);
        sViewsWithIds.put(R.id.iv_info, 20);
    }
    /**
     * Dirty bits, read and written under synchronized(this). Starting at -1 marks everything
     * pending until the constructor's invalidateAll narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public AccountItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 21 slots. Slots 0 and 1 are located through layout tags; slots 2
        // to 20 come from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private AccountItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing in this layout is observed, which matches
        // onFieldChange returning false. Each cast must match the real view class in its slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[19]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[20]
            );
        // Clears the tags mapBindings used to find slots 0 and 1, so those views' tag is free for
        // other use.
        this.accountItemContainer.setTag(null);
        this.accountItemLayout.setTag(null);
        // Stores this binding on the root, so a later bind call on that view returns it instead of
        // building a new one.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later pass instead of running it now.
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
        // Clearing the bits under the lock is the whole rebind, since no view value depends on a
        // variable.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
