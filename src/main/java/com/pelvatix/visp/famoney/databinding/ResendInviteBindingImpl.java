/*
 * Maps the resend_invite tree into a six-slot array, passes the five views with ids to
 * ResendInviteBinding and keeps the root LinearLayout in a private field. The layout declares no
 * variables and no observed fields, so a rebind only clears a single dirty bit. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under synchronized(this). The
 * constructor ends by invalidating, so a rebind is pending as soon as the binding exists.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ResendInviteBindingImpl extends ResendInviteBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 5; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.exit_icon, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.invite_content, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.family_code_value, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.send_invite_action, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.update_email_action, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ResendInviteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are the root at slot 0 plus the five ids put into sViewsWithIds above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ResendInviteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow ResendInviteBinding's parameter order, so the slots appear out of
        // order. familyCodeValue, passed second, reads slot 3, and inviteContent, passed third,
        // reads slot 2, matching the ids mapped to those slots above.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // ResendInviteBinding has no field for the root LinearLayout, so it is held here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view after the tag cleared on the line before.
        setRootTag(root);
        // This runs after every field is assigned, so the pending rebind sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag. This also replaces the all-ones starting value with 0x1.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to run executeBindings later instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags stay nonzero from invalidateAll until executeBindings clears them.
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
        // Nothing is observed, so no field change leads to a rebind.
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
