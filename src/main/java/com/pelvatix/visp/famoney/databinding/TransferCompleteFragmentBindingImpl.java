/*
 * Fills the view fields of TransferCompleteFragmentBinding from an inflated tree of one root and
 * 15 views with ids. It keeps a rebind cycle that has nothing to bind. mapBindings places views
 * into a 16-slot array using sViewsWithIds, and the private constructor casts the slots into the
 * superclass parameter order before invalidateAll schedules a rebind. executeBindings only clears
 * mDirtyFlags, which hasPendingBindings reads, and all three methods touch the flags under the
 * instance lock.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TransferCompleteFragmentBindingImpl extends TransferCompleteFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 15; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here run in a different order from the alphabetical superclass parameters,
        // so the constructor indexes the array out of sequence.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.img_transferred_from, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.img_transfer_type, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.white_circle_sent, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.img_complete_tx_to, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.img_complete_tx_to_child, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.thumb, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tv_confirmation_title, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tv_confirmation_subtitle, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.frequency_text, 9);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.frequency_sub_text, 10);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.schedule_tx_msg, 11);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.divider, 12);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.kid_transfer_complete_tip, 13);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.text_tip, 14);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.btn_done_transfer, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TransferCompleteFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 16 is the 15 id'd slots plus the root in slot 0. A new id needs a higher
        // count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private TransferCompleteFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument picks its slot by id. For example, btnDoneTransfer comes first in the
        // parameter list but is read from slot 15, the btn_done_transfer id. A wrong index with a
        // matching type, such as exchanging slots 9 and 10 for the two frequency texts, compiles
        // but shows text in the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[3]
            );
        // The root must be a LinearLayout or this cast throws. It is kept privately because the
        // superclass declares no field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Placed after every field is set. It turns the all-ones initial flags into 0x1 and
        // schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so setting it marks the whole binding dirty.
                mDirtyFlags = 0x1L;
        }
        // Left outside the synchronized block so that scheduling does not hold the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the scheduled pass runs executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are handled, so any id is accepted and the value is dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, because the count passed to super is 0, so this
        // never asks for a rebind.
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
