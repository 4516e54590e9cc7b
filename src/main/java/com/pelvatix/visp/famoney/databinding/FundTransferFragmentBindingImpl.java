/*
 * Fills the view fields of FundTransferFragmentBinding from an inflated fund_transfer_fragment
 * layout. A static table maps 53 view ids to slots 1 to 53, mapBindings collects the views into a
 * 54-slot array with the root at slot 0, and the private constructor hands each slot, cast to its
 * widget type, to the parent constructor in the parent's alphabetical parameter order. No
 * variables or observed fields are handled, so the only state is a dirty flag. invalidateAll sets
 * the flag and requests a rebind, and executeBindings only clears it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FundTransferFragmentBindingImpl extends FundTransferFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout declares no included layouts, so null is passed for them.
        sIncludes = null;
        // Keys are view ids and values are slots in the array that mapBindings returns. Slot
        // numbers follow the order of the entries, not the order of the fields. Slot 0 is not
        // listed because it holds the root ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_item_container, 1);
        sViewsWithIds.put(R.id.left_guideline, 2);
        sViewsWithIds.put(R.id.right_guideline, 3);
        sViewsWithIds.put(R.id.thumb, 4);
        sViewsWithIds.put(R.id.thumb_small, 5);
        sViewsWithIds.put(R.id.to_text, 6);
        sViewsWithIds.put(R.id.iv_info, 7);
        sViewsWithIds.put(R.id.name, 8);
        sViewsWithIds.put(R.id.status, 9);
        sViewsWithIds.put(R.id.acc_skeleton_layout, 10);
        sViewsWithIds.put(R.id.right_arrow, 11);
        sViewsWithIds.put(R.id.account_two_item_container, 12);
        sViewsWithIds.put(R.id.left_two_guideline, 13);
        sViewsWithIds.put(R.id.right_two_guideline, 14);
        sViewsWithIds.put(R.id.thumb_two, 15);
        sViewsWithIds.put(R.id.thumb_small_two, 16);
        sViewsWithIds.put(R.id.to_text_two, 17);
        sViewsWithIds.put(R.id.name_two, 18);
        sViewsWithIds.put(R.id.status_two, 19);
        sViewsWithIds.put(R.id.acc_skeleton_layout_two, 20);
        sViewsWithIds.put(R.id.change_kid_link, 21);
        sViewsWithIds.put(R.id.recurring_transfer_info, 22);
        sViewsWithIds.put(R.id.sch_icon, 23);
        sViewsWithIds.put(R.id.sch_tit1e, 24);
        sViewsWithIds.put(R.id.sch_frequency, 25);
        sViewsWithIds.put(R.id.togglebtn, 26);
        sViewsWithIds.put(R.id.sch_edit_arrow, 27);
        sViewsWithIds.put(R.id.wallet_item_container, 28);
        sViewsWithIds.put(R.id.wallet_left_guideline, 29);
        sViewsWithIds.put(R.id.wallet_right_guideline, 30);
        sViewsWithIds.put(R.id.wallet_icon, 31);
        sViewsWithIds.put(R.id.wallet_to_text, 32);
        sViewsWithIds.put(R.id.wallet_name, 33);
        sViewsWithIds.put(R.id.wallet_balance, 34);
        sViewsWithIds.put(R.id.kid_transfer_item_container, 35);
        sViewsWithIds.put(R.id.kid_from_card, 36);
        sViewsWithIds.put(R.id.from_acc_icon, 37);
        sViewsWithIds.put(R.id.from_acc_thumb, 38);
        sViewsWithIds.put(R.id.from_acc_thumb_alpha, 39);
        sViewsWithIds.put(R.id.from_acc_text, 40);
        sViewsWithIds.put(R.id.from_acc_name, 41);
        sViewsWithIds.put(R.id.from_acc_balance, 42);
        sViewsWithIds.put(R.id.from_acc_skeleton_layout, 43);
        sViewsWithIds.put(R.id.kid_right_arrow, 44);
        sViewsWithIds.put(R.id.kid_to_card, 45);
        sViewsWithIds.put(R.id.to_acc_icon, 46);
        sViewsWithIds.put(R.id.to_acc_thumb, 47);
        sViewsWithIds.put(R.id.to_acc_text, 48);
        sViewsWithIds.put(R.id.to_acc_name, 49);
        sViewsWithIds.put(R.id.to_acc_balance, 50);
        sViewsWithIds.put(R.id.to_acc_skeleton_layout, 51);
        sViewsWithIds.put(R.id.btn_continue, 52);
        sViewsWithIds.put(R.id.btn_delete, 53);
    }

    public FundTransferFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 54 is the 53 listed slots plus the root at slot 0. A new view id needs both a table
        // entry here and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, sIncludes, sViewsWithIds));
    }
    private FundTransferFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 means no local fields are observed. Each cast must match the parent
        // parameter at the same position. For example, btn_continue is slot 52 and goes in fifth
        // as btnContinue, while slot 0, the root, goes in fifteenth as fundTransferContainer.
        super(bindingComponent, root, 0
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[10]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.Button) bindings[52]
            , (android.widget.Button) bindings[53]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[41]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[43]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageView) bindings[38]
            , (android.view.View) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[36]
            , (android.widget.ImageView) bindings[44]
            , (androidx.cardview.widget.CardView) bindings[45]
            , (androidx.constraintlayout.widget.Group) bindings[35]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[19]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[16]
            , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[15]
            , (android.widget.TextView) bindings[50]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.TextView) bindings[49]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[51]
            , (android.widget.TextView) bindings[48]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (androidx.appcompat.widget.SwitchCompat) bindings[26]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[31]
            , (androidx.cardview.widget.CardView) bindings[28]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (android.widget.TextView) bindings[33]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (android.widget.TextView) bindings[32]
            );
        // Clears the root's tag before setRootTag attaches this binding to the root view.
        this.fundTransferContainer.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no per-field changes are tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set, so this reports true until the first
            // executeBindings sets it to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, because the binding has no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to the views, so clearing the flag under the lock completes the
            // pass and hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
