/*
 * Wires the kid pending row layout to its holder: a static table gives each id-bearing view a slot
 * number, mapBindings fills an array of nine slots from the root view, and the private constructor
 * casts each slot into the matching field. The layout declares no variables and no observed
 * fields. Its dirty-flag bookkeeping therefore only tracks whether a rebind is pending, and
 * executeBindings has nothing to push into the views except clearing that flag.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class KidPendingItemBindingImpl extends KidPendingItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root card, so the ids here fill slots 1 to 8, and mapBindings is asked for
        // 9 slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.kid_pending_account_layout, 1);
        sViewsWithIds.put(R.id.kid_name, 2);
        sViewsWithIds.put(R.id.kid_status_text, 3);
        sViewsWithIds.put(R.id.resend_invite_text, 4);
        sViewsWithIds.put(R.id.right_arrow, 5);
        sViewsWithIds.put(R.id.thumb, 6);
        sViewsWithIds.put(R.id.thumb_small, 7);
        sViewsWithIds.put(R.id.card_disabled, 8);
    }

    public KidPendingItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private KidPendingItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers and field order differ; for example cardDisabled is the second argument but
        // comes from slot 8. The zero means that no local fields are observed.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            );
        // Clears the root's tag before setRootTag stores this binding on the root, so that a later
        // bind on that view can find it.
        this.accountItemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag used; setting it marks the whole row as needing a
                // rebind.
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
        // Accepts any variable id and reports success without storing anything.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
